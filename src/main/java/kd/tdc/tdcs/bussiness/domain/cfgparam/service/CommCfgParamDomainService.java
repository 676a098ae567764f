/*
 * Reads and writes configuration parameters stored as tdcs_cfgparam records, each looked up by its
 * number field. Every getter goes through getConfigParamByNumber, which returns the raw value
 * string, or null when no record matches. The typed helpers then read that string as a comma list,
 * a key=value map, a set of area codes, or a flag that is on only for the exact text "1". Nothing
 * is cached, so each call runs a fresh query and sees the latest stored value.
 */
package kd.tdc.tdcs.bussiness.domain.cfgparam.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.enums.cfgparam.CommCfgParamEnum;

public class CommCfgParamDomainService {

    private static String TDCS_CFGPARAM = "tdcs_cfgparam";

    /**
     * A shared helper bound to the parameter entity; every read and the single update go through
     * it.
     */
    private final static HRBaseServiceHelper PARAM_HELPER = new HRBaseServiceHelper(TDCS_CFGPARAM);

    /**
     * 根据编码取值
     */
    public String getConfigParamByNumber(String number) {
        QFilter qFilter = new QFilter("number", "=", number);
        // Only the value field is selected. A missing record yields null, which the list and map
        // readers treat the same as a blank value.
        DynamicObject paramDynamicObject = PARAM_HELPER.queryOriginalOne("value", new QFilter[]{qFilter});
        if (paramDynamicObject != null) {
            return paramDynamicObject.getString("value");
        }
        return null;
    }

    public void setConfigParam(String number, String value) {
        QFilter qFilter = new QFilter("number", "=", number);
        // Selects id together with value and the audit fields set below. If no record has this
        // number, nothing changes and no new parameter is created.
        DynamicObject paramDynamicObject = PARAM_HELPER.queryOne(
                "id,value,modifier,modifytime", new QFilter[]{qFilter});
        if (paramDynamicObject != null) {
            paramDynamicObject.set("value",value);
            // The modifier is the id of the user on the current request, and the time is read from
            // the server clock at the moment of the call.
            long currUserId = RequestContext.get().getCurrUserId();
            Date currDate = new Date();
            paramDynamicObject.set("modifier",currUserId);
            paramDynamicObject.set("modifytime",currDate);
            PARAM_HELPER.updateOne(paramDynamicObject);
        }
    }

    public String getConfigParamByNumber(CommCfgParamEnum cfgParamEnum) {
        return getConfigParamByNumber(cfgParamEnum.getNumber());
    }

    public List<String> getTalentDetailViewConfigParam() {
        String value = this.getConfigParamByNumber(CommCfgParamEnum.TALENTDETAILVIEW);
        // A blank or missing value returns null rather than an empty list, so callers must check
        // for null. Example: "name,dept" gives [name, dept], and items are not trimmed.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] values = value.split(",");
        // Copied into an ArrayList so the result can be resized, unlike the fixed-size
        // Arrays.asList view.
        return new ArrayList<>(Arrays.asList(values));
    }

    public Boolean getNeedReason() {
        String value = this.getConfigParamByNumber(CommCfgParamEnum.NEEDATTENTIONREASON);
        // Only the exact string "1" turns the flag on. Null, "0", " 1" or any other text gives
        // FALSE, so the result is never null.
        if ("1".equals(value)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 获取人才卡片属性值
     */
    public Map<String, String> getCardPropsConfigParam() {
        String value = this.getConfigParamByNumber(CommCfgParamEnum.TALENTSEARCH_CARDPROPS);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] values = value.split(",");
        List<String> list = new ArrayList<>(Arrays.asList(values));
        Map<String, String> map = new HashMap<>(list.size());
        list.forEach(o -> {
            // Each comma item is read as key=value. Any segment after a second = is dropped, an item
            // without a value is skipped, and a repeated key keeps the later value. Example:
            // "name=Name,dept=Dept" gives {name=Name, dept=Dept}.
            String[] keys = o.split("=");
            if (keys.length > 1) {
                map.put(keys[0], keys[1]);
            }
        });
        return map;
    }

    /**
     * 获取人才卡片字段默认图标配置项
     */
    public String getCardFieldDefaultIcon() {
        // Returns the raw stored string, or null when the parameter record does not exist.
        return this.getConfigParamByNumber(CommCfgParamEnum.SEARCH_DEFAULT_FIELD_ICON);
    }

    /**
     * 获取人才高级搜索条件历史记录默认条数配置项
     */
    public String getHisRecordDefaultSize() {
        return this.getConfigParamByNumber(CommCfgParamEnum.SEARCH_HIS_RECORD_SIZE);
    }

    /**
     * 获取人才关联列表默认条数配置项
     */
    public String getAssociationDefaultSize() {
        return this.getConfigParamByNumber(CommCfgParamEnum.SEARCH_ASSOCIATION_SIZE);
    }


    public List<String> getHyperlinkPropertiesConfigParam() {
        String value = this.getConfigParamByNumber(CommCfgParamEnum.TALENTSEARCH_HYPERLINKPROPERTIES);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] values = value.split(",");
        return new ArrayList<>(Arrays.asList(values));
    }

    /**
     * 是否有人才库配置项
     */
    public Boolean hasTalentpool() {
        String value = this.getConfigParamByNumber(CommCfgParamEnum.TALENTSEARCH_ENABLE_TALENTPOOL);
        if ("1".equals(value)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 是否有人才推荐配置项
     */
    public Boolean hasTalentrecommend() {
        String value = this.getConfigParamByNumber(CommCfgParamEnum.TALENTSEARCH_ENABLE_TALENTRECOMMEND);
        if ("1".equals(value)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 获取关注配置项
     */
    public Boolean hasAttention() {
        String value = this.getConfigParamByNumber(CommCfgParamEnum.TALENTSEARCH_ENABLE_ATTENTION);
        if ("1".equals(value)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 获取首页类型
     */
    public Boolean hasHome() {
        String value = this.getConfigParamByNumber(CommCfgParamEnum.TALENTSEARCH_HOME_TYPE);
        if ("1".equals(value)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }


    /**
     * 查询列表页是否展示ICon
     */
    public Boolean isShowListIcon() {
        String value = this.getConfigParamByNumber(CommCfgParamEnum.TALENTSEARCH_SHOW_LISTICON);
        if ("1".equals(value)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 获取人才搜索行的展示顺序
     */
    public String getSearchLineSeq() {
        return getConfigParamByNumber(CommCfgParamEnum.TALENTSEARCH_SEARCHLINE_SEQ);
    }

    /**
     * 获取人才搜索行显示控制
     */
    public String showSearchLine() {
        return getConfigParamByNumber(CommCfgParamEnum.TALENTSEARCH_SHOW_SEARCHLINE);
    }

    /**
     * 智能筛选是否默认展开
     */
    public boolean getExpandFilterBySeniorSearch() {
        // Each expand check reads the parameter afresh and tests for its area code: 1 smart
        // filter, 2 condition filter, 3 my attention, 4 entry from the menu. Example: a stored
        // "1,3" makes this check and the attention check true and the other two false.
        return this.getTalentsearchExpandFilter().contains("1");
    }

    /**
     * 条件筛选是否默认展开
     */
    public boolean getExpandFilterBySearch() {
        return this.getTalentsearchExpandFilter().contains("2");
    }

    /**
     * 我的关注是否默认展开
     */
    public boolean getExpandFilterByMyAttention() {
        return this.getTalentsearchExpandFilter().contains("3");
    }

    /**
     * 从菜单进入是否默认展开
     */
    public boolean getExpandFilterByMenu() {
        return this.getTalentsearchExpandFilter().contains("4");
    }

    /**
     * 获取人才查询默认展开区域
     */
    private Set getTalentsearchExpandFilter() {
        Set paramSet = new HashSet<>();
        String params = this.getConfigParamByNumber(CommCfgParamEnum.TDCS_TALENTSEARCH_EXPANDFILTER);
        if (StringUtils.isNotEmpty(params)) {
            // Only the whole string is trimmed, so an item written as " 2" does not match "2". A
            // null or empty parameter leaves the set empty, which makes every expand check false.
            paramSet.addAll(Arrays.stream(params.trim().split(",")).collect(Collectors.toSet()));
        }
        return paramSet;
    }


}
