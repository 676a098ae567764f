/*
 * Builds the FormShowParameter for a family of modal confirmation dialogs that differ only in
 * target form id and in which labels or reason fields they carry. Every public builder goes
 * through getCommon, which opens the form modally in the _submaintab_ target. getCommon also
 * stores the button labels, export file name, export rows and header as custom parameters, and the
 * reason-aware builders add reason, details and the final label. Each builder then picks its form
 * id, and the batch builder may let a caller-supplied map add parameters and swap the form.
 */
package kd.tdc.tdcs.bussiness.infrastructure.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 
 * @program: tdc
 * @description: 确认工具
 *               封装了确认及带原因确认表单的加载，参数为页面所需的button显示label
 */

public class ConfirmPageUtil {

	/**
	 * getBatchConfirmPage:批量确认的表单参数.【弹框形式】
	 * 
	 * @param allnumlbl
	 *            全部项目button title
	 * @param fitnumlbl
	 *            匹配项目button title
	 * @param fitlbl
	 *            匹配按钮 button title
	 * @param nofitnumlbl
	 *            不匹配项目button title
	 * @param nofitlbl
	 *            不匹配按钮 button title
	 * @param finallbl
	 *            最终挂起按钮 button title
	 * @param excelName
	 *            导出excel名称
	 * @param exportDataList
	 *            导出数据
	 * @param headDataList
	 *            导出表头
	 * @param customParams
	 *            自定义参数，仅使用第一个
	 * @return confirmParameter 确认界面所需参数
	 */
	public static FormShowParameter getBatchConfirmPage(String allnumlbl, String fitnumlbl, String fitlbl,
			String nofitnumlbl, String nofitlbl, String finallbl,  String excelName,
			List<Map<String, Object>> exportDataList, List<HRExportHeadObject> headDataList,
			Map<String, Object>... customParams) {
		// 初始化返回参数
		FormShowParameter confirmParameter = getCommon(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, finallbl,
				excelName, exportDataList, headDataList);
		// The form id is set before custom parameters are applied, so a formId entry can replace
		// it below.
		confirmParameter.setFormId("tdcs_batchconfirm");
		// With no trailing map, or an empty first map, the default batch form keeps only the
		// common parameters; any maps after the first are ignored.
		if (HRArrayUtils.isEmpty(customParams)) {
			return confirmParameter;
		}
		Map<String, Object> customParamsMap = customParams[0];
		if (HRMapUtils.isEmpty(customParamsMap)) {
			return confirmParameter;
		}
		// 自定义参数
		Map<String, Object> customParam = confirmParameter.getCustomParams();
		// The caller's map is copied after getCommon, so a key such as lbl_fit in it overrides the
		// label passed in, and the whole map, formId included, ends up in the custom parameters.
		customParam.putAll(customParamsMap);
		// For example, {formId=my_confirm} opens my_confirm with the batch parameters instead of
		// tdcs_batchconfirm.
		if (customParamsMap.get("formId") != null) {
			// 可以自定义切换动态表单
			confirmParameter.setFormId(customParamsMap.get("formId").toString());
		}
		return confirmParameter;
	}

	/**
	 * getAllRightConfirmPage:全部匹配或全部不匹配时的确认参数.【弹框形式】
	 * 
	 * @param finallbl
	 *            挂起按钮 显示
	 * @return 确认界面参数
	 */
	@Deprecated
	public static FormShowParameter getAllRightConfirmPage(String finallbl) {
		// 初始化返回参数
		FormShowParameter confirmParameter = getCommon("","","","","",finallbl,"",
				new ArrayList<Map<String,Object>>(),new ArrayList<HRExportHeadObject>());
		// Only lbl_final carries a passed-in value; the other labels are empty strings and the
		// export lists are empty.
		confirmParameter.setFormId("tdcs_allrightconfirm");
		return confirmParameter;
	}

	/**
	 * getReasonConfirmPage有原因的确认界面所需参数【弹框形式】
	 * 
	 * @param allnumlbl
	 *            全部项目button title
	 * @param fitnumlbl
	 *            匹配项目button title
	 * @param fitlbl
	 *            匹配按钮 button title
	 * @param nofitnumlbl
	 *            不匹配项目button title
	 * @param nofitlbl
	 *            不匹配按钮 button title
	 * @param excelName
	 *            导出excel名称
	 * @param exportDataList
	 *            导出数据
	 * @param headDataList
	 *            导出表头
	 * @return 确认界面参数
	 */
	public static FormShowParameter getReasonConfirmPage(String allnumlbl, String fitnumlbl, String fitlbl,
			String nofitnumlbl, String nofitlbl, String excelName, List<Map<String, Object>> exportDataList,
			List<HRExportHeadObject> headDataList) {
		// Blank reason, details and final label still make getCommon see three values, so those
		// keys are written as empty strings rather than left unset.
		return getReasonConfirmPage(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, excelName, exportDataList,
				headDataList, "", "", "");
	}

	/**
	 * getReasonConfirmPage有原因的确认界面所需参数【弹框形式】
	 * 
	 * @param allnumlbl
	 *            全部项目button title
	 * @param fitnumlbl
	 *            匹配项目button title
	 * @param fitlbl
	 *            匹配按钮 button title
	 * @param nofitnumlbl
	 *            不匹配项目button title
	 * @param nofitlbl
	 *            不匹配按钮 button title
	 * @param excelName
	 *            导出excel名称
	 * @param exportDataList
	 *            导出数据
	 * @param headDataList
	 *            导出表头
	 * @param reason
	 *            原因
	 * @param details
	 *            详情
	 * @param finallbl
	 *            最终匹配按钮 button title
	 * @return 确认界面参数
	 */
	public static FormShowParameter getReasonConfirmPage(String allnumlbl, String fitnumlbl, String fitlbl,
			String nofitnumlbl, String nofitlbl, String excelName, List<Map<String, Object>> exportDataList,
			List<HRExportHeadObject> headDataList, String reason, String details, String finallbl) {
		// 初始化返回参数
		FormShowParameter confirmParameter = getCommon(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, "",
				excelName, exportDataList, headDataList, reason, details, finallbl);
		// The sixth getCommon argument is "" here because lbl_final is overwritten by finallbl
		// from the reason values.
		confirmParameter.setFormId("tdcs_reasonconfirm");
		return confirmParameter;
	}

	/**
	 * getAllReasonConfirmPage全部带原因确认时的界面所需参数【弹框形式】
	 * 
	 * @return 确认界面参数
	 */
	public static FormShowParameter getAllReasonConfirmPage() {
		// Same as calling the three-argument form with empty reason, details and final label.
		return getAllReasonConfirmPage("", "", "");
	}

	/**
	 * getAllReasonConfirmPage全部带原因确认时的界面所需参数【弹框形式】
	 * 
	 * @param reason
	 *            原因
	 * @param details
	 *            详情
	 * @param finallbl
	 *            最终按钮 button title
	 * @return 确认界面参数
	 */
	public static FormShowParameter getAllReasonConfirmPage(String reason, String details, String finallbl) {
		// 初始化返回参数
		FormShowParameter confirmParameter = getCommon("","","","","","","",
				new ArrayList<Map<String,Object>>(),new ArrayList<HRExportHeadObject>(), reason, details, finallbl);
		// No counts, export data or header is passed; only the reason fields differ between calls.
		confirmParameter.setFormId("tdcs_allreasonconfirm");
		return confirmParameter;
	}
	
	/**
	 * getSigReasonConfirmPage只存在最终挂起一个按钮、必须写原因的确认界面【弹框形式】
	 * 
	 * @return 确认界面参数
	 */
	public static FormShowParameter getSigReasonConfirmPage(String allnumlbl, String fitnumlbl, String fitlbl,
			String nofitnumlbl, String nofitlbl, String excelName, List<Map<String, Object>> exportDataList,
			List<HRExportHeadObject> headDataList) {
		// With finallbl passed as empty, this overload always resolves to tdcs_sigreasonconfirm
		// below.
		return getSigReasonConfirmPage(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, excelName, exportDataList,
				headDataList, "", "");
	}

	/**
	 * getSigReasonConfirmPage只存在最终挂起一个按钮、必须写原因的确认界面【弹框形式】
	 * 
	 * @param details
	 *            详情
	 * @param finallbl
	 *            最终挂起button title
	 * @return 确认界面参数
	 */
	public static FormShowParameter getSigReasonConfirmPage(String allnumlbl, String fitnumlbl, String fitlbl,
			String nofitnumlbl, String nofitlbl, String excelName, List<Map<String, Object>> exportDataList,
			List<HRExportHeadObject> headDataList, String details, String finallbl) {
		// 初始化返回参数
		FormShowParameter confirmParameter = getCommon(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, "",
				excelName, exportDataList, headDataList, "", details, finallbl);
		// The form is chosen by the final label: "" gives tdcs_sigreasonconfirm, while a label
		// such as "Suspend" gives tdcs_sigreason2confirm. The reason value is always empty for
		// this dialog.
		String formId = HRStringUtils.isEmpty(finallbl) ? "tdcs_sigreasonconfirm" : "tdcs_sigreason2confirm";
		// 最终挂起 或 不匹配只需要一个按钮
		confirmParameter.setFormId(formId);
		return confirmParameter;
	}

	/**
	 * getAllReasonSigConfirmPage所有不匹配最终挂起一个按钮的确认界面
	 * 
	 * @return 确认界面参数
	 */
	public static FormShowParameter getAllReasonSigConfirmPage() {
		// Resolves to tdcs_allreasonsigconfirm, since finallbl is empty.
		return getAllReasonSigConfirmPage("", "");
	}

	/**
	 * getAllReasonSigConfirmPage所有不匹配最终挂起一个按钮的确认界面
	 * 
	 * @param details
	 *            详情
	 * @param finallbl
	 *            最终挂起button title
	 * @return 确认界面参数
	 */
	public static FormShowParameter getAllReasonSigConfirmPage(String details, String finallbl) {
		// 初始化返回参数
		FormShowParameter confirmParameter = getCommon("", "", "", "", "", "", "",
				new ArrayList<Map<String, Object>>(), new ArrayList<HRExportHeadObject>(), "", details, finallbl);
		// 最终挂起 或 不匹配只需要一个按钮
		if (HRStringUtils.isNotEmpty(finallbl)) {
			// A non-empty final label selects the variant with the final button, mirroring the
			// choice made in getSigReasonConfirmPage.
			confirmParameter.setFormId("tdcs_allreasonsigconfirm2");
		} else {
			confirmParameter.setFormId("tdcs_allreasonsigconfirm");
		}

		return confirmParameter;
	}

	/**
	 * getCommon:确认界面公共参数
	 * 
	 * @param allnumlbl
	 *            全部项目button title
	 * @param fitnumlbl
	 *            匹配项目button title
	 * @param fitlbl
	 *            匹配按钮 button title
	 * @param nofitnumlbl
	 *            不匹配项目button title
	 * @param nofitlbl
	 *            不匹配按钮 button title
	 * @param finallbl
	 *            最终匹配按钮 button title
	 * @param excelName
	 *            导出excel名称
	 * @param exportDataList
	 *            导出数据
	 * @param headDataList
	 *            导出表头
	 * @param part1
	 *            与原因相关，依次为reason，details，finallbl；不足3个时忽略
	 * @return 确认界面参数
	 */
	private static FormShowParameter getCommon(String allnumlbl,String fitnumlbl,String fitlbl,String nofitnumlbl,
			String nofitlbl,String finallbl,String excelName,List<Map<String,Object>> exportDataList,
			List<HRExportHeadObject> headDataList,String ... part1) {
		// 初始化返回参数
		FormShowParameter confirmParameter = new FormShowParameter();
		// Every dialog opens modally in the _submaintab_ target; all other values travel as custom
		// parameters keyed as below.
		confirmParameter.getOpenStyle().setShowType(ShowType.Modal);
		confirmParameter.getOpenStyle().setTargetKey("_submaintab_");
		confirmParameter.setCustomParam("lbl_allnum", allnumlbl);
		confirmParameter.setCustomParam("lbl_fitnum", fitnumlbl);
		confirmParameter.setCustomParam("lbl_fit", fitlbl);
		confirmParameter.setCustomParam("lbl_nofitnum", nofitnumlbl);
		confirmParameter.setCustomParam("lbl_nofit", nofitlbl);
		// For reason dialogs, this value is replaced below by the third reason value.
		confirmParameter.setCustomParam("lbl_final", finallbl);
		confirmParameter.setCustomParam("excelname", excelName);
		// Export rows and headers are stored even when empty; the builders without export pass new
		// empty lists.
		confirmParameter.setCustomParam("exportdatalist", exportDataList);
		confirmParameter.setCustomParam("headdatalist", headDataList);
		//只有带原因的调用才传入reason、details、finallbl
		if (part1.length ==3) {
			confirmParameter.setCustomParam("reason", part1[0]);
			confirmParameter.setCustomParam("details", part1[1]);
			// Overwrites lbl_final, so the final label of reason dialogs always comes from this
			// third value.
			confirmParameter.setCustomParam("lbl_final", part1[2]);
		}
		return confirmParameter;
	}
}
