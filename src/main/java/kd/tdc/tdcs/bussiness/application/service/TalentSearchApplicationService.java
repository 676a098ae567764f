/*
 * Backs the talent search page. It turns a configured search scene into the filters, groups and
 * ranges the front end shows, runs searches over all employees and over the employees the current
 * user follows, and shapes each hit into table rows and cards. Front-end event JSON goes through
 * setPageParm and handleQfilter into a SearchParam and a QFilter array; search then runs both
 * searches in parallel on a shared pool, and handleResponse builds each row. Extension plugins may
 * edit the filters, the queried fields, each rendered row and the quick-search texts. Shared state
 * is the view's page cache (serialized scene, default category, expand-filter code), a per-thread
 * application number and the static executor.
 */
package kd.tdc.tdcs.bussiness.application.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.PermissionControlType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.service.smartsearch.SearchSceneService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.enums.smartsearch.FilterFieldTypeEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchCategoryEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchKeyLogicEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchModeEnum;
import kd.hr.hbp.common.enums.smartsearch.SearchTargetTypeEnum;
import kd.hr.hbp.common.model.smartsearch.scene.SearchCustomFilterBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFieldBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchFilterBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchRangFieldBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchRangeBo;
import kd.hr.hbp.common.model.smartsearch.scene.SearchSceneBo;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompParam;
import kd.hr.hbp.common.model.smartsearch.search.LabelValCompResp;
import kd.hr.hbp.common.model.smartsearch.search.SearchParam;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchData;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchResp;
import kd.hr.hbp.common.model.smartsearch.search.SmartSearchRowData;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.tdc.tdcs.business.extpoint.search.ITalentSearchExtPlugin;
import kd.sdk.tdc.tdcs.business.extpoint.search.QuickSearchTextEventArgs;
import kd.sdk.tdc.tdcs.business.extpoint.search.RowRenderEventArgs;
import kd.sdk.tdc.tdcs.business.extpoint.search.SearchFieldEventArgs;
import kd.sdk.tdc.tdcs.business.extpoint.search.SearchQFilterEventArgs;
import kd.tdc.tdcs.bussiness.application.external.ExtSearchService;
import kd.tdc.tdcs.bussiness.application.external.HrpiService;
import kd.tdc.tdcs.bussiness.domain.talentfile.service.TalentFileDomainService;
import kd.tdc.tdcs.bussiness.domain.talentsearch.SearchFilterSchemeQueryHelper;
import kd.tdc.tdcs.bussiness.domain.talentsearch.service.MyAttentionDomainService;
import kd.tdc.tdcs.bussiness.domain.talentsearch.service.MyFilterSchemeDomainService;
import kd.tdc.tdcs.bussiness.domain.talentsearch.service.SearchBuryPointService;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.HRPIEmployeeRepository;
import kd.tdc.tdcs.common.bo.talentsearch.FilterConditionVo;
import kd.tdc.tdcs.common.bo.talentsearch.FilterOptionVo;
import kd.tdc.tdcs.common.bo.talentsearch.GroupFilterConditionVo;
import kd.tdc.tdcs.common.bo.talentsearch.SearchPage;
import kd.tdc.tdcs.common.bo.talentsearch.SearchRangeFiledVo;
import kd.tdc.tdcs.common.bo.talentsearch.SearchRangeVo;
import kd.tdc.tdcs.common.bo.talentsearch.SearchResultTableHead;
import kd.tdc.tdcs.common.bo.talentsearch.SearchResultVO;
import kd.tdc.tdcs.common.bo.talentsearch.SearchSceneVo;
import kd.tdc.tdcs.common.constants.talentsearch.TalentSearchConstants;
import kd.tdc.tdcs.enums.talentsearch.TableSizeEnum;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.ObjectUtils;

public class TalentSearchApplicationService {

    private static final Log logger = LogFactory.getLog(TalentSearchApplicationService.class);
    private static final String SCENE_NUMBER = "sceneNumber";
    /**
     * Holds an application number per thread. getAppNumFromParam fills it, and the next
     * getAppNumber call removes it, so it carries one value from one call to the next on the same
     * thread.
     */
    private static final ThreadLocal<Map<String, String>> threadLocal = new ThreadLocal<>();
    /**
     * Only getAppNumber reads this view. When it is null, that method skips the form parameter and
     * the thread-local value and uses the form's publishing apps.
     */
    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }
    private static final String LABEL = "label";
    private HrpiService hrpiService = new HrpiService();
    private TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
    private TalentFileDomainService talentFileDomainService = new TalentFileDomainService();
    private CommCfgParamApplicationService commCfgParamService = new CommCfgParamApplicationService();
    private final MyFilterSchemeDomainService filterSchemeDomainService = new MyFilterSchemeDomainService();
    /**
     * One pool of 20 threads shared by every instance. search submits two tasks to it per request
     * and blocks until both finish.
     */
    private static final ExecutorService executor = ThreadPools.newExecutorService("TDCS-TALENTSEARCH", 20);

    /**
     * Returns null when no employee matches the id; otherwise returns the name field queried from
     * the employee repository.
     */
    public String getEmployeeNameById(Long employeeId) {
        DynamicObject employee = HRPIEmployeeRepository.queryEmployeeById("name", employeeId);
        if (ObjectUtils.isNotEmpty(employee)) {
            return (String) employee.get("name");
        }
        return null;
    }

    /**
     * Looks up the current request user's follow records for the given employees. The result is
     * used both to mark rows and to delete follows.
     */
    public DynamicObject[] getAttention(List<Long> employeeList) {
        Long currentUserId = RequestContext.get().getCurrUserId();
        return MyAttentionDomainService.getAttention(employeeList, currentUserId);
    }

    public List<Map<String, Object>> getMyFilterSchemes(long sceneId) {
        return SearchFilterSchemeQueryHelper.getMyFilterSchemes(sceneId, RequestContext.get().getCurrUserId());
    }

    public Long saveScheme(Long schemeId, long sceneId, String sceneName, String schemeSelectedFilter) {
        return filterSchemeDomainService.saveFilerScheme(schemeId, sceneId, sceneName, schemeSelectedFilter, RequestContext.get().getCurrUserId());
    }

    public void deleteFilterScheme(long schemeId) {
        filterSchemeDomainService.deleteFilterScheme(schemeId);
    }

    public DynamicObject[] getAttentionByUserId(Long currentUserId) {
        return MyAttentionDomainService.getAttentionByUserId(currentUserId);
    }

    /**
     * Wraps the id in a one-element list and returns the first follow record found, or null when
     * the user does not follow that employee.
     */
    public DynamicObject getAttention(Long empId) {
        List<Long> employeeList = new ArrayList<>();
        employeeList.add(empId);
        DynamicObject[] attentions = getAttention(employeeList);
        if (attentions != null && attentions.length > 0) {
            return attentions[0];
        }
        return null;
    }

    /**
     * An empty or null list raises a business error before any configuration is read. When
     * configuration asks for a reason, a modal follow form opens, saving happens there, and the
     * close callback is keyed by eventName. Otherwise the follows are saved at once with no source
     * record.
     */
    public void attentionByEmpIds(AbstractFormPlugin plugin, List<Long> employeeList, String eventName) {
        IFormView view = plugin.getView();
        if (ObjectUtils.isEmpty(employeeList)) {
            throw new KDBizException(ResManager.loadKDString("缺失参数", "TalentSearchApplicationService_6", "tdc-tdcs-business"));
        }
        Boolean needReason = commCfgParamService.getNeedReason();
        if (needReason) {
            showAttentionReasonForm(plugin, employeeList, eventName);
        } else {
            attention(employeeList, null);
            view.showSuccessNotification(ResManager.loadKDString("已关注成功。", "TalentSearchAttentionSuccess", "tdc-tdcs-business"));
        }
    }


    /**
     * Table variant of following: the JSON carries employee ids as strings under employeeids,
     * which become Long values, so ["101","102"] turns into [101, 102]. Without a reason form it
     * saves, reruns the search with the same arguments and pushes the refreshed page to the client
     * before the success message.
     */
    public void tableAttentionByEmpIds(AbstractFormPlugin plugin, String eventArgs, String eventName) {
        IFormView view = plugin.getView();
        Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
        List<String> employees = (List) eventParam.get("employeeids");
        List<Long> employeeList = employees.stream().map(item -> Long.valueOf(item)).collect(Collectors.toList());
        if (ObjectUtils.isEmpty(employeeList)) {
            throw new KDBizException(ResManager.loadKDString("缺失参数", "TalentSearchApplicationService_6", "tdc-tdcs-business"));
        }
        Boolean needReason = commCfgParamService.getNeedReason();
        if (needReason) {
            showAttentionReasonFormWithCloseback(plugin, employeeList, eventArgs, eventName);
        } else {
            attention(employeeList, null);
            setSearchFowareData(view, eventName, eventArgs, employeeList);
            view.showSuccessNotification(ResManager.loadKDString("已关注成功。", "TalentSearchAttentionSuccess", "tdc-tdcs-business"));
        }
    }

    /**
     * The same JSON is read twice, once typed as a search page and once as a raw map, because
     * search needs both the page with its SearchParam and the raw filter and searchParam maps.
     */
    public void setSearchFowareData(IFormView view, String eventName, String eventArgs, List<Long> employeeList) {
        SearchPage<SearchResultVO> page = JSON.parseObject(eventArgs, new TypeReference<SearchPage<SearchResultVO>>() {
        });
        Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
        search(page, eventParam, view);
        dealShowTable(page);
        setTableAttenionFowareData(view, eventName, employeeList, page);
    }


    /**
     * When the search line is configured off ("0"), the "search" column is dropped from the table
     * head and the other columns keep their order. A null head list becomes an empty one.
     */
    public void dealShowTable(SearchPage<SearchResultVO> page) {
        if ("0".equals(commCfgParamService.showSearchLine())) {
            List<SearchResultTableHead> tableHead = page.getSmartSearchResp().getTableHead();
            List<SearchResultTableHead> tableHeadNew = new ArrayList<>();
            if (HRCollUtil.isNotEmpty(tableHead)) {
                tableHead.forEach(searchResultTableHead -> {
                    if (!"search".equals(searchResultTableHead.getCode())) {
                        tableHeadNew.add(searchResultTableHead);
                    }
                });
            }
            page.getSmartSearchResp().setTableHead(tableHeadNew);
        }
    }


    /**
     * The domain service builds one follow record per employee for the current user, optionally
     * seeded from sourceDynamicObject. The records are stored through the save operation of the
     * follow entity, so its validations and plugins run.
     */
    public OperationResult attention(List<Long> employeeIds, DynamicObject sourceDynamicObject) {
        OperateOption operateOption = OperateOption.create();
        Long currentUserId = RequestContext.get().getCurrUserId();
        List<DynamicObject> myattentions = MyAttentionDomainService.getAttentionDynamicObjects(sourceDynamicObject, currentUserId, employeeIds);
        return OperationServiceHelper.executeOperate("save", "tdcs_myattention", myattentions.toArray(new DynamicObject[0]), operateOption);
    }

    /**
     * The employee ids reach the modal follow form as the customEmployeeIds custom parameter, and
     * the form opens in add-new status.
     */
    public void showAttentionReasonForm(AbstractFormPlugin plugin, List<Long> employeeList, String eventName) {
        IFormView view = plugin.getView();
        Map<String, Object> params = new HashMap<>(8);
        params.put("customEmployeeIds", employeeList);
        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.setFormId("tdcs_myattention");
        billShowParameter.setBillStatus(BillOperationStatus.ADDNEW);
        billShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        billShowParameter.setCustomParams(params);
        billShowParameter.setCloseCallBack(new CloseCallBack(plugin, eventName));
        view.showForm(billShowParameter);
    }

    /**
     * Same as showAttentionReasonForm, but it also passes the original table event JSON, so the
     * close callback can rerun the search with it after the user saves.
     */
    public void showAttentionReasonFormWithCloseback(AbstractFormPlugin plugin, List<Long> employeeList, String eventArgs, String eventName) {
        IFormView view = plugin.getView();
        Map<String, Object> params = new HashMap<>(8);
        params.put("customEmployeeIds", employeeList);
        params.put("attentionEventArgs", eventArgs);
        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.setFormId("tdcs_myattention");
        billShowParameter.setBillStatus(BillOperationStatus.ADDNEW);
        billShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        billShowParameter.setCustomParams(params);
        billShowParameter.setCloseCallBack(new CloseCallBack(plugin, eventName));
        view.showForm(billShowParameter);
    }


    /**
     * Deletes the follows and then shows the cancel notification; errors from the deletion
     * propagate before the message is shown.
     */
    public void cancelAttention(IFormView view, List<Long> employeeList) {
        cancelAttentionOpera(employeeList);
        view.showSuccessNotification(ResManager.loadKDString("已取消关注。", "TalentSearchAttentionCancel", "tdc-tdcs-business"));
    }


    /**
     * Empty input raises a business error. When the user has no follow record for these employees,
     * the delete operation is not called at all.
     */
    public void cancelAttentionOpera(List<Long> employeeList) {
        if (ObjectUtils.isEmpty(employeeList)) {
            throw new KDBizException(ResManager.loadKDString("缺失参数", "TalentSearchApplicationService_6", "tdc-tdcs-business"));
        }
        OperateOption operateOption = OperateOption.create();
        DynamicObject[] myattentions = getAttention(employeeList);
        if (myattentions != null && myattentions.length > 0) {
            OperationServiceHelper.executeOperate("delete", "tdcs_myattention", myattentions, operateOption);
        }
    }

    /**
     * Table variant of unfollowing: converts the string ids, deletes the follows, then reruns the
     * search with the same arguments and pushes the refreshed data to the client.
     */
    public void tableCancelAttention(IFormView view, String eventArgs, String eventName) {
        Map eventParam = SerializationUtils.fromJsonString(eventArgs, Map.class);
        List<String> employees = (List) eventParam.get("employeeids");
        List<Long> employeeList = employees.stream().map(item -> Long.valueOf(item)).collect(Collectors.toList());
        cancelAttentionOpera(employeeList);
        setSearchFowareData(view, eventName, eventArgs, employeeList);
        view.showSuccessNotification(ResManager.loadKDString("已取消关注。", "TalentSearchAttentionCancel", "tdc-tdcs-business"));

    }


    /**
     * Nothing is sent when eventName is empty. The payload goes to the data property of the
     * tdcstalentsearchresult control and carries the event key, type "1", the employee ids as
     * strings, the refreshed page and a fresh timestamp, so two consecutive payloads never compare
     * equal.
     */
    private void setTableAttenionFowareData(IFormView view, String eventName, List<Long> employeeList, SearchPage<SearchResultVO> page) {
        if (HRStringUtils.isNotEmpty(eventName)) {
            IClientViewProxy proxy = view.getService(IClientViewProxy.class);
            Map<String, Object> data = new HashMap<>(16);
            data.put("eventKey", eventName);
            data.put("type", "1");
            data.put("random", System.currentTimeMillis());
            List<String> employees = employeeList.stream().map(o -> String.valueOf(o)).collect(Collectors.toList());
            data.put("employeeList", employees);
            data.put("data", page);
            proxy.setEntryProperty("tdcstalentsearchresult", "data", data);
        }

    }

    /**
     * 是否具备新建入职人才池权限
     * @return Boolean
     */
    public Boolean hasNewEntryPoolPerm() {
        // The talent pool service in the tdc cloud decides the permission. Any exception from the
        // remote call is logged and rethrown as a business error carrying only its message.
        boolean perm = false;
        try {
            perm = (Boolean) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService", "hasNewEntryPoolPerm", new Object[0]);
        } catch (Exception exception) {
            logger.error("invoke hasNewEntryPoolPerm error", exception);
            throw new KDBizException(exception.getMessage());
        }

        return perm;
    }

    /**
     * Asks the talent pool service to build the show parameter of the entry pool form, passing
     * "new_entry" as the argument.
     */
    public BillShowParameter getTalentPoolBillShowParameter() {
        return (BillShowParameter) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService", "buildEntryExitPoolFsp", new Object[]{"new_entry"});
    }

    /**
     * Only the first employee is used. Its talent file is looked up for the current request org,
     * and 0 is passed as talentfile when the file is missing or belongs to another org.
     */
    public void showTalentPoolForm(IFormView view, List<Long> empIds) {
        Long empId = empIds.get(0);
        Long currentOrg = RequestContext.get().getOrgId();
        Long talentFileId = (new TalentSearchApplicationService()).queryTalentFile(currentOrg, empId);
        Map<String, Object> param = new HashMap<>();
        param.put("talentfile", talentFileId);
        BillShowParameter bsp = this.getTalentPoolBillShowParameter();
        bsp.setCustomParams(param);
        view.showForm(bsp);
    }

    /**
     * Mirrors hasNewEntryPoolPerm for the recommend permission, with the same log-and-rethrow
     * handling.
     */
    public Boolean hasNewRecommendPerm() {
        boolean perm = false;

        try {
            perm = (Boolean) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService", "hasNewRecommendPerm", new Object[0]);
        } catch (Exception exception) {
            logger.error("invoke hasNewRecommendPerm error", exception);
            throw new KDBizException(exception.getMessage());
        }

        return perm;
    }

    public BillShowParameter getTalentRecommendBillShowParameter(Map<String, Object> param) {
        return (BillShowParameter) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService", "getTalentRecommendForm", new Object[]{param});
    }

    /**
     * Only the first employee is used. The talent file id found for the current org, or 0, goes
     * into the parameters passed to the recommend form builder.
     */
    public void showTalpTalentrecommend(IFormView view, List<Long> empIds) {
        Long empId = empIds.get(0);
        Long currentOrg = RequestContext.get().getOrgId();
        Long talentFileId = (new TalentSearchApplicationService()).queryTalentFile(currentOrg, empId);
        Map<String, Object> param = new HashMap<>();
        param.put("talentfile", talentFileId);
        BillShowParameter bsp = this.getTalentRecommendBillShowParameter(param);
        view.showForm(bsp);
    }

    /**
     * Queries talent files for one employee and returns the file id only when the file's org
     * equals orgId. A file with org 10 and orgId 10 yields its id, while org 20 yields 0. A
     * missing map or a missing entry also yields 0.
     */
    public Long queryTalentFile(Long orgId, Long empId) {
        Long talentFileId = 0L;
        List<Long> empIds = new ArrayList<>();
        empIds.add(empId);
        Map<Long, Map<String, Long>> talentFileMap = this.talentFileApplicationService.queryTalentFileByEmpIds(0L, empIds);
        if (talentFileMap != null && !talentFileMap.isEmpty()) {
            Map<String, Long> talentFile = talentFileMap.get(empId);
            if (talentFile != null && !talentFile.isEmpty() && orgId.equals(talentFile.get("org"))) {
                talentFileId = talentFile.get("id");
            }
        }

        return talentFileId;
    }

    /**
     * Checks in two stages. First the fixed functional permission on the talent file entity is
     * checked for the current user; only if it passes must the permission-filtered talent file
     * query return at least one row. The result is false when either stage fails.
     */
    public Boolean hasOpenTalentFilePerm(Long empId) {
        // 先验证功能许可权限
        Boolean permFlag = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "250E313JJAPH", "tlmg_talentfile", "47150e89000000ac");
        logger.info("hasOpenTalentFilePerm1 empId={} permFlag={}", empId, permFlag);
        if (permFlag) {
            // 再判断查看权限
            boolean isSuper = PermissionServiceHelper.isSuperUser(RequestContext.get().getCurrUserId());
            logger.info("hasOpenTalentFilePerm empId={} isSuper={}", empId, isSuper);
            DynamicObject[] list = this.getTalentFileDynamicArray(empId, isSuper);
            permFlag = list != null && list.length > 0;
            logger.info("hasOpenTalentFilePerm2 empId={} permFlag={}", empId, permFlag);
        }
        return permFlag;
    }

    /**
     * Opens the talent portrait through the hrti service, passing the employee id both as employee
     * and as person, together with a fixed scene number.
     */
    public HRMServiceResult getTalentPortraitForm(Long employeeId) {
        Map<String, Object> customParamMap = Maps.newHashMap();
        customParamMap.put("employee", employeeId);
        customParamMap.put("person", employeeId);
        customParamMap.put(SCENE_NUMBER, "TALA_1010_S");
        logger.info("customParamMap->{}", customParamMap);
        return (HRMServiceResult) HRMServiceHelper.invokeHRMPService("hrti", "IHRTIService", "showTalentPortrait", new Object[]{customParamMap});
    }


    // 根据员工ID查询人才档案，非超级管理员时附加数据权限和组织权限过滤
    public DynamicObject[] getTalentFileDynamicArray(Long empId, boolean isSuper) {
        QFilter qFilter = new QFilter("employee", "=", empId);
        // Super users skip both the data rule and the org restriction, so they see every file of
        // the employee.
        if (!isSuper) {
            QFilter qFilterPerm = PermissionApplicationService.getDataRule("tlmg", "tlmg_talentfile", "47150e89000000ac");
            qFilter.and(qFilterPerm);
            HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), "34", "250E313JJAPH", "tlmg_talentfile", "47150e89000000ac");
            logger.info("getTalentFileDynamicArray hasAllOrgPerm={}", hasPermOrgResult.hasAllOrgPerm());
            // When the user lacks permission on all orgs, the query is narrowed to the orgs
            // returned for that permission item; an empty list there matches no files.
            if (!hasPermOrgResult.hasAllOrgPerm()) {
                List<Long> bus = hasPermOrgResult.getHasPermOrgs();
                qFilter.and(new QFilter("org", "in", bus));
            }
        }

        QFilter[] qFilters = new QFilter[]{qFilter};
        return this.talentFileApplicationService.query("id,employee,datastatus,empposrel,enddate", qFilters);
    }

    /**
     * Picks one talent file when an employee has several. Files with datastatus "1" count as
     * effective. First choice is an effective file whose position relation is primary and points
     * to the employee's main assignment. Next is any other effective file, the last one met. Last
     * is the non-effective file with the latest end date.
     */
    public Long getTalentFileIdByEmployeeId(Long employeeId) {
        Long talentFileId = 0L;
        boolean isSuper = PermissionServiceHelper.isSuperUser(RequestContext.get().getCurrUserId());
        logger.info("getTalentFileIdByEmployeeId isSuper={}", isSuper);
        DynamicObject[] dynamicObjects = this.getTalentFileDynamicArray(employeeId, isSuper);
        DynamicObject assignmentDy = HRPIEmployeeRepository.queryEmployeeById("assignment", employeeId);
        // The employee's main assignment id. It is 0 when the employee is not found, so then no
        // file can match as primary.
        Long assignmentMId = assignmentDy != null ? (Long) assignmentDy.get("assignment") : 0L;
        if (ArrayUtils.isNotEmpty(dynamicObjects)) {
            if (dynamicObjects.length == 1) {
                talentFileId = dynamicObjects[0].getLong("id");
            } else {
                Long primaryAndEffectId = 0L;
                Long effectId = 0L;
                Long invalidId = 0L;
                Date bsledDate = null;

                for (DynamicObject dynamicObject : dynamicObjects) {
                    DynamicObject empPosrelDy = dynamicObject.getDynamicObject("empposrel");
                    // A file without a position relation gets assignment -1 and counts as
                    // non-primary, so it can only be picked as a plain effective or non-effective
                    // file.
                    Long assignmentId = empPosrelDy != null ? empPosrelDy.getLong("assignment.id") : -1L;
                    Boolean isprimary = empPosrelDy != null ? empPosrelDy.getBoolean("isprimary") : false;
                    String datastatus = dynamicObject.getString("datastatus");
                    if ("1".equals(datastatus)) {
                        if (Boolean.TRUE.equals(isprimary) && assignmentId.equals(assignmentMId)) {
                            primaryAndEffectId = dynamicObject.getLong("id");
                        } else {
                            effectId = dynamicObject.getLong("id");
                        }
                    } else if (bsledDate == null) {
                        bsledDate = dynamicObject.getDate("enddate");
                        invalidId = dynamicObject.getLong("id");
                    } else if (dynamicObject.getDate("enddate") != null && bsledDate.before(dynamicObject.getDate("enddate"))) {
                        bsledDate = dynamicObject.getDate("enddate");
                        invalidId = dynamicObject.getLong("id");
                    }
                }

                // Applies the precedence of the three candidates; 0 stays the result when no files
                // are visible.
                talentFileId = primaryAndEffectId != 0L ? primaryAndEffectId : (effectId != 0L ? effectId : invalidId);
            }
        }

        logger.info("getTalentFileIdByEmployeeId return talentFileId={}", talentFileId);
        return talentFileId;
    }

    /**
     * A non-200 response returns only the error message, code, event key and timestamp. On 200 the
     * scene is converted for the page, red highlight tags are added for the front end and feature
     * switches come from configuration. Reading isExpandFilter consumes the expand code from the
     * page cache.
     */
    public Map<String, Object> querySearchScene(IPageCache pageCache, HrApiResponse<SearchSceneBo> response) {
        Map<String, Object> data = new HashMap<>();
        data.put("errorMessage", response.getErrorMessage());
        data.put("code", response.getCode());
        data.put("eventKey", "init");
        data.put("random", System.currentTimeMillis());
        if (!response.getCode().equals("200")) {
            return data;
        } else {
            data.put("data", this.setResultData(response.getData()));
            data.put("leftLabel", "<span class='highLight' style='color: red'>");
            data.put("rightLabel", "</span>");
            data.put("hasTalentpool", this.commCfgParamService.hasTalentpool());
            data.put("hasTalentrecommend", this.commCfgParamService.hasTalentrecommend());
            data.put("hasAttention", this.commCfgParamService.hasAttention());
            data.put("isExpandFilter", this.getPageCacheExpandFilter(pageCache));
            logger.info("TalentSearch querySearchScene code 200.");
            return data;
        }
    }

    /**
     * Unlike querySearchScene, a non-200 response yields an empty map with no error details.
     */
    public Map<String, Object> querySearchSceneHome(HrApiResponse<SearchSceneBo> response, String eventKey) {
        Map<String, Object> data = new HashMap<>();
        if (response.getCode().equals("200")) {
            data.put("data", this.setResultData(response.getData()));
            data.put("hasAttention", this.commCfgParamService.hasAttention());
            data.put("homeType", this.commCfgParamService.hasHome());
            data.put("errorMessage", response.getErrorMessage());
            data.put("code", response.getCode());
            data.put("eventKey", eventKey);
            data.put("random", System.currentTimeMillis());

        }

        return data;
    }


    /**
     * Converts the scene business object into the view object, turning ids and the version into
     * strings. The filter list must be built before grouping, because grouping reads the filter
     * conditions back from the view object.
     */
    private SearchSceneVo setResultData(SearchSceneBo searchSceneBo) {
        SearchSceneVo searchSceneTestVo = new SearchSceneVo();

        searchSceneTestVo.setDisplayname(searchSceneBo.getSceneName());
        searchSceneTestVo.setSceneId(searchSceneBo.getSceneId().toString());
        searchSceneTestVo.setSceneName(searchSceneBo.getSceneName());
        searchSceneTestVo.setSearchObjId(searchSceneBo.getSearchObjId().toString());
        searchSceneTestVo.setSearchFieldList(searchSceneBo.getSearchFieldList());
        searchSceneTestVo.setDefSearchPrompt(searchSceneBo.getDefSearchPrompt());
        searchSceneTestVo.setSceneVersion(String.valueOf(searchSceneBo.getSceneVersion()));

        SearchCategoryEnum defCategory = searchSceneBo.getDefCategory();
        searchSceneTestVo.setDefCategory(defCategory.getValue());

        SearchKeyLogicEnum defSearchKeyLogic = searchSceneBo.getDefSearchKeyLogic();
        searchSceneTestVo.setDefSearchKeyLogic(defSearchKeyLogic.getValue());

        // 筛选条件
        setFilterList(searchSceneBo, searchSceneTestVo);

        // 分组筛选
        categoryFilterConditionList(searchSceneBo, searchSceneTestVo);

        // 搜索范围
        setRangeList(searchSceneBo, searchSceneTestVo);
        // 快捷查询
        searchSceneTestVo.setQuickSearchTextList(getQuickSearchTextList(searchSceneBo.getSceneId()));
        return searchSceneTestVo;
    }


    /**
     * The first range is always a synthesized full-text entry with primary key "1". Each
     * configured range follows, with its target type, prompt and per-field search modes converted
     * to their string values.
     */
    private void setRangeList(SearchSceneBo searchSceneBo, SearchSceneVo searchSceneTestVo) {
        List<SearchRangeBo> searchRangeList = searchSceneBo.getSearchRangeList();
        ArrayList<SearchRangeVo> searchRangeVos = Lists.newArrayListWithCapacity(16);
        SearchRangeVo searchRangeVoOne = new SearchRangeVo();
        searchRangeVoOne.setDisplayName(ResManager.loadKDString("全文检索", "TalentSearchApplicationService_5", "tdc-tdcs-business"));
        searchRangeVoOne.setPrimaryKey("1");
        searchRangeVos.add(searchRangeVoOne);
        for (SearchRangeBo searchRangeBo : searchRangeList) {
            SearchRangeVo searchRangeVo = new SearchRangeVo();
            searchRangeVo.setDisplayName(searchRangeBo.getDisplayName());
            searchRangeVo.setSearchTargetType(searchRangeBo.getSearchTargetType().getValue());
            searchRangeVo.setPrimaryKey(searchRangeBo.getPrimaryKey().toString());
            searchRangeVo.setDefSearchPrompt(searchRangeBo.getDefSearchPrompt());
            List<SearchRangeFiledVo> searchRangeFieldList = new ArrayList<>(searchRangeBo.getSearchRangFieldList().size());
            for (SearchRangFieldBo bo : searchRangeBo.getSearchRangFieldList()) {
                SearchRangeFiledVo vo = new SearchRangeFiledVo();
                vo.setRangeNumber(bo.getRangeNumber());
                vo.setSearchMode(bo.getSearchMode().getValue());
                searchRangeFieldList.add(vo);
            }
            searchRangeVo.setSearchRangFieldList(searchRangeFieldList);
            searchRangeVos.add(searchRangeVo);
        }
        searchSceneTestVo.setSearchRange(searchRangeVos);
    }

    /**
     * Each filter becomes a condition whose first option is always "no limit" with id "0". Plain
     * number, datetime or money filters get a trailing custom option with id "-1"; other plain
     * filters list the non-null entries of partFilterValMap as id/name options. Custom filters
     * list their own rules first and are flagged as custom, followed by "-1" for the numeric, date
     * and money types. Afterwards string filters are cut back to their first option.
     */
    private void setFilterList(SearchSceneBo searchSceneBo, SearchSceneVo searchSceneTestVo) {
        ArrayList<FilterConditionVo> filterConditions = Lists.newArrayListWithCapacity(16);
        List<SearchFilterBo> searchFilterList = searchSceneBo.getSearchFilterList();
        for (SearchFilterBo searchFilterBo : searchFilterList) {
            FilterConditionVo filterConditionVo = new FilterConditionVo();

            List<SearchCustomFilterBo> searchCustomFilterList = searchFilterBo.getSearchCustomFilterList();

            filterConditionVo.setDisplayName(searchFilterBo.getDisplayName());
            filterConditionVo.setFiledType(searchFilterBo.getFilterFieldType().getValue());
            filterConditionVo.setNumber(searchFilterBo.getFieldAlias());
            filterConditionVo.setRealEntityNumber(searchFilterBo.getRealEntityNumber());
            filterConditionVo.setCommonFilter(searchFilterBo.isCommonFilter());
            filterConditionVo.setGroupId(getGroupId(searchFilterBo));
            filterConditionVo.setFiledId(getFiledId(searchFilterBo));

            // 筛选器枚举值
            ArrayList<FilterOptionVo> filterOptionVos = Lists.newArrayListWithCapacity(16);
            FilterOptionVo filterOptionVoNoLimit = new FilterOptionVo();
            filterOptionVoNoLimit.setId("0");
            filterOptionVoNoLimit.setFilterName(ResManager.loadKDString("不限", "TalentSearchApplicationService_0", "tdc-tdcs-business"));
            filterOptionVos.add(filterOptionVoNoLimit);


            String fileType = filterConditionVo.getFiledType();
            Map<Object, Object> partFilterValMap = searchFilterBo.getPartFilterValMap();

            if (CollectionUtils.isEmpty(searchCustomFilterList)) {
                // 不是自定义筛选器
                if ((fileType.equals(FilterFieldTypeEnum.NUMBER.getValue()))
                        || (fileType.equals(FilterFieldTypeEnum.DATETIME.getValue()))
                        || (fileType.equals(FilterFieldTypeEnum.MONEY.getValue()))) {
                    // For a plain number filter the options become ["0" no limit, "-1" custom].
                    setCustomInterval(filterOptionVos);
                } else {
                    if (!kd.bos.orm.util.CollectionUtils.isEmpty(partFilterValMap)) {
                        // Entries with null values are skipped; keys and values become option id
                        // and display name through toString.
                        partFilterValMap.forEach((key, value) -> {
                            if (Objects.nonNull(value)) {
                                FilterOptionVo filterOptionVo = new FilterOptionVo();
                                filterOptionVo.setId(key.toString());
                                filterOptionVo.setFilterName(value.toString());
                                filterOptionVos.add(filterOptionVo);
                            }
                        });
                    }
                }
            } else {
                for (SearchCustomFilterBo searchCustomFilterBo : searchCustomFilterList) {
                    FilterOptionVo filterOptionVo = new FilterOptionVo();
                    filterOptionVo.setId(searchCustomFilterBo.getKey());
                    filterOptionVo.setFilterName(searchCustomFilterBo.getName());
                    filterOptionVo.setFilterRule(searchCustomFilterBo.getFilterRule());
                    filterOptionVos.add(filterOptionVo);
                }
                // 自定义筛选器
                filterConditionVo.setCustomFilter(true);
                if ((fileType.equals(FilterFieldTypeEnum.NUMBER.getValue()))
                        || (fileType.equals(FilterFieldTypeEnum.DATETIME.getValue()))
                        || (fileType.equals(FilterFieldTypeEnum.MONEY.getValue()))) {

                    setCustomInterval(filterOptionVos);
                }
            }
            filterConditionVo.setFilterOption(filterOptionVos);
            filterConditions.add(filterConditionVo);
        }
        searchSceneTestVo.setFilterCondition(filterConditions);
        trimFilterOptionByFiledTypeString(searchSceneTestVo);
    }

    /**
     * Appends the localized custom option with id "-1" after whatever options are already in the
     * list.
     */
    private void setCustomInterval(ArrayList<FilterOptionVo> filterOptionVos) {
        // 自定义
        FilterOptionVo customOptionVoNoLimit = new FilterOptionVo();
        customOptionVoNoLimit.setId("-1");
        customOptionVoNoLimit.setFilterName(ResManager.loadKDString("自定义", "TalentSearchApplicationService_1", "tdc-tdcs-business"));
        filterOptionVos.add(customOptionVoNoLimit);
    }

    // 文本类型筛选条件只保留第一个选项
    private void trimFilterOptionByFiledTypeString(SearchSceneVo searchSceneVo) {
        if (searchSceneVo == null || searchSceneVo.getFilterCondition() == null) {
            return;
        }
        for (FilterConditionVo filterConditionVo : searchSceneVo.getFilterCondition()) {
            if (filterConditionVo.getFilterOption() == null) {
                continue;
            }
            String filedType = filterConditionVo.getFiledType();
            if (FilterFieldTypeEnum.STRING.getValue().equals(filedType)) {
                // The update step decrements and then increments, so i stays at 1. Each pass
                // removes the element at index 1 until only the first option remains, so [no
                // limit, A, B] becomes [no limit].
                for (int i = 1; i < filterConditionVo.getFilterOption().size(); i--, i++) {
                    filterConditionVo.getFilterOption().remove(i);
                }
            }
        }
    }

    /**
     * 获取用户权限
     */
    public HrApiResponse<QFilter> getPermQFilters(Long sceneId, String fieldAlias, String searchEntityNumber, String appNumber) {
        return SearchSceneService.getPermQFilters(sceneId, fieldAlias, searchEntityNumber, appNumber);
    }

    /**
     * Leaves the result untouched when there is no data or there are zero hits, so callers keep
     * whatever an earlier call put into it. Otherwise the table head is built first, because
     * handleResponse reads its column codes to align and order the row values.
     */
    public SearchResultVO setPageData(SearchResultVO searchResultVO, HrApiResponse<SmartSearchResp> response, SearchSceneVo searchSceneVo, Map eventParam) {
        logger.info("TalentSearch setPageData start.");
        SmartSearchResp searchData = response.getData();
        if (Objects.isNull(searchData) || searchData.getTotalHits() == 0) {
            logger.info("TalentSearch searchData null.");
            return searchResultVO;
        }
        // 设置头部
        logger.info("TalentSearch setTableHead start.");
        setTableHead(searchResultVO, searchSceneVo);
        // 封装返回数据
        logger.info("TalentSearch handleResponse start.");
        handleResponse(searchResultVO, searchData, searchSceneVo, eventParam);


        return searchResultVO;
    }

    /**
     * Columns are the displayed, non-label scene fields in scene order. Aliases listed in the
     * hyperlink configuration become links, and aliases known to TableSizeEnum become locked
     * columns with a fixed width.
     */
    private void setTableHead(SearchResultVO searchResultVO, SearchSceneVo searchSceneVo) {
        ArrayList<SearchResultTableHead> tableHeadList = Lists.newArrayListWithCapacity(10);
        List<SearchFieldBo> searchFieldBoList = searchSceneVo.getSearchFieldList();
        for (SearchFieldBo searchFieldBo : searchFieldBoList) {
            if (!searchFieldBo.isLabelField()) {
                if (searchFieldBo.isDisplayView()) {
                    SearchResultTableHead searchResultTableHead = new SearchResultTableHead();
                    searchResultTableHead.setCode(searchFieldBo.getFieldAlias());
                    searchResultTableHead.setName(searchFieldBo.getDisplayName());
                    // 设置超链接
                    List<String> hyperlinkParam = commCfgParamService.getHyperlinkPropertiesConfigParam();
                    if (CollectionUtils.isNotEmpty(hyperlinkParam)) {
                        if (hyperlinkParam.contains(searchFieldBo.getFieldAlias())) {
                            searchResultTableHead.setHyperlink(true);
                        }
                    }
                    // 固定列
                    if (TableSizeEnum.getEnumByCode(searchFieldBo.getFieldAlias()) != null) {
                        searchResultTableHead.setLock(true);
                        searchResultTableHead.setWidth(TableSizeEnum.getEnumByCode(searchFieldBo.getFieldAlias()).getSize());
                        tableHeadList.add(searchResultTableHead);
                        // The extra columns are inserted right after the locked column, so for the
                        // person-number column the head reads person number, label, search match.
                        setLockLabelAndSearch(searchFieldBo.getFieldAlias(), tableHeadList);
                    } else {
                        tableHeadList.add(searchResultTableHead);
                    }
                }
            }
        }
        searchResultVO.setTableHead(tableHeadList);
    }

    /**
     * Only the person-number column triggers the two extra columns "label" and "search". They hold
     * each row's merged tags and highlight texts.
     */
    private void setLockLabelAndSearch(String fieldAlias, ArrayList<SearchResultTableHead> tableHeadList) {
        if (fieldAlias.equals(TableSizeEnum.PERSON_NUMBER.getNumber())) {
            SearchResultTableHead labelHead = new SearchResultTableHead();
            labelHead.setCode(LABEL);
            labelHead.setName(ResManager.loadKDString("标签", "TalentSearchApplicationService_2", "tdc-tdcs-business"));
            tableHeadList.add(labelHead);

            SearchResultTableHead searchHead = new SearchResultTableHead();
            searchHead.setCode("search");
            searchHead.setName(ResManager.loadKDString("搜索匹配", "TalentSearchApplicationService_3", "tdc-tdcs-business"));
            tableHeadList.add(searchHead);
        }
    }

    /**
     * Builds each hit row in a fixed order: its own fields, highlight texts, nested entity fields,
     * a clone of the field map for plugins, the row-render extension, then null fill for missing
     * columns. Rows are then reordered by column, marked as followed or not, and turned into both
     * a table list and a card list. The event must carry isAll, since it is unboxed later.
     */
    private void handleResponse(SearchResultVO searchResultVO, SmartSearchResp searchData, SearchSceneVo searchSceneVo, Map eventParam) {

        if (CollectionUtils.isNotEmpty(searchData.getRowDataList())) {
            Boolean isAll = (Boolean) eventParam.get("isAll");
            List<Map<String, Object>> resultFieldList = Lists.newArrayListWithCapacity(10);
            List<SmartSearchRowData> sourceList = searchData.getRowDataList();
            logger.info("Search handleResponse start.");
            List<SearchResultTableHead> tableHeadList = searchResultVO.getTableHead();
            List<String> heads = tableHeadList.stream().map(SearchResultTableHead::getCode).collect(Collectors.toList());

            List<SearchFieldBo> searchFieldBoList = searchSceneVo.getSearchFieldList();
            HrApiResponse<List<SearchFieldBo>> labelFields = null;
            String searchObjId = searchSceneVo.getSearchObjId();
            if (HRStringUtils.isNotEmpty(searchObjId)) {
                // Label fields of the search object are used to classify highlight keys. When
                // searchObjId is empty they stay null, and only scene fields are consulted.
                labelFields = SearchSceneService.queryAllLabelFields(Long.parseLong(searchObjId));
            }
            // Keyed by field alias in scene order; when two fields share an alias, the first one
            // is kept.
            Map<String, SearchFieldBo> searchFieldMap = searchFieldBoList.stream().collect(Collectors.toMap(SearchFieldBo::getFieldAlias, dy -> dy, (a, b) -> a, LinkedHashMap::new));
            for (SmartSearchRowData smartSearchRowData : sourceList) {
                Map<String, Object> resultFieldMap = Maps.newLinkedHashMapWithExpectedSize(16);
                Map<String, SmartSearchData> rowData = smartSearchRowData.getRowData();

                logger.info("TalentSearch handleResponse setValueList start.");
                setValueList(resultFieldMap, rowData);

                long mainAssignmentId = 0L;
                if (rowData.containsKey("assignment.id")) {
                    // The main assignment id decides which nested position and job rows belong to
                    // this row; it is 0 when absent.
                    mainAssignmentId = (Long) rowData.get("assignment.id").getValue();
                }
                Map<String, Object> highLightData = smartSearchRowData.getHighLightData();
                setHighLightDataSplit(highLightData, searchFieldMap, resultFieldMap, labelFields);

                Map<String, List<SmartSearchRowData>> nestEntityData = smartSearchRowData.getNestEntityData();
                logger.info("TalentSearch handleResponse setChildValue start.");
                setChildValue(resultFieldMap, nestEntityData, mainAssignmentId);

                // Each row gets its own copy so row-render plugins may change it. getValueList and
                // getCardListByValueList drop this key again.
                resultFieldMap.put("searchFieldMap", HRObjectUtils.clone(searchFieldMap));

                rowRender(smartSearchRowData, resultFieldMap);
                alignValueMap(heads, resultFieldMap);
                resultFieldList.add(resultFieldMap);
            }

            // Rows are put into column order before the output lists are built, because those
            // lists copy entries in map order.
            resultFieldList.forEach(resultFieldMap -> setListOrder(heads, resultFieldMap));
            setIsAtentionByData(isAll, resultFieldList);
            List<Map<String, Object>> valueList = getValueList(resultFieldList);
            List<Map<String, Object>> cardList = getCardListByValueList(heads, resultFieldList, searchFieldMap);
            searchResultVO.setValueList(valueList);
            searchResultVO.setCardList(cardList);
            searchResultVO.setSearchLineSeq(commCfgParamService.getSearchLineSeq());
            searchResultVO.setShowSearchLine(commCfgParamService.showSearchLine());

            logger.info("TalentSearch handleResponse func end.");
        }

    }

    /**
     * Filters nested rows by entity. Position-org relations keep only primary, current rows of the
     * main assignment, and job relations keep current rows of the main assignment. Talent files
     * are first reduced by getTalentFileSearchRowData, and any other entity contributes every row.
     * Rows lacking the needed flag fields are ignored.
     */
    private void setChildValue(Map<String, Object> resultFieldMap, Map<String, List<SmartSearchRowData>> nestEntityData, long mainAssignmentId) {
        for (Map.Entry<String, List<SmartSearchRowData>> entry : nestEntityData.entrySet()) {
            List<SmartSearchRowData> value = entry.getValue();
            String key = entry.getKey();
            // 人才档案只保留生效数据，无生效数据时取最近一条
            value = getTalentFileSearchRowData(value, key);
            for (SmartSearchRowData rowDataItem : value) {
                Map<String, SmartSearchData> nestedRowData = rowDataItem.getRowData();
                if (key.equals("hrpi_empposorgrel")) {
                    if (nestedRowData.containsKey("isprimary") && nestedRowData.containsKey("assignment.id") && nestedRowData.containsKey("iscurrentdata")) {
                        setEmpposorgrelData(resultFieldMap, nestedRowData, mainAssignmentId);
                    }
                } else if (key.equals("hrpi_empjobrel")) {
                    if (nestedRowData.containsKey("assignment.id") && nestedRowData.containsKey("iscurrentdata")) {
                        long assignmentId = (Long) nestedRowData.get("assignment.id").getValue();
                        Boolean isCurrentData = (Boolean) nestedRowData.get("iscurrentdata").getValue();
                        if (assignmentId == mainAssignmentId && isCurrentData) {
                            setValueList(resultFieldMap, nestedRowData);
                        }
                    }
                } else {
                    setValueList(resultFieldMap, nestedRowData);
                }
            }
        }
    }

    /**
     * Every registered extension receives the raw hit and the assembled map and may add or change
     * entries. Keys it adds are kept, and columns it leaves missing are filled with null
     * afterwards.
     */
    public void rowRender(SmartSearchRowData smartSearchRowData, Map<String, Object> resultFieldMap) {
        HRPluginProxy<ITalentSearchExtPlugin> pluginProxy = HRPlugInProxyFactory.create(null,
                ITalentSearchExtPlugin.class, "kd.sdk.tdc.tdcs.business.extpoint.search.ITalentSearchExtPlugin", null);
        pluginProxy.callAfter(plugin -> {
            if (plugin != null) {
                RowRenderEventArgs eventArgs = new RowRenderEventArgs(smartSearchRowData, resultFieldMap);
                plugin.onRowRender(eventArgs);
            }
            return null;
        });
    }


    private void packSearchResult(SearchResultVO page) {
        HRPluginProxy<ITalentSearchExtPlugin> pluginProxy = HRPlugInProxyFactory.create(null,
                ITalentSearchExtPlugin.class, "kd.sdk.tdc.tdcs.business.extpoint.search.ITalentSearchExtPlugin", null);
        pluginProxy.callAfter(extPlugin -> {
            return null;
        });
    }


    /**
     * The caller has already checked that the three keys exist. All three conditions must hold for
     * the row's fields to be merged.
     */
    private void setEmpposorgrelData(Map<String, Object> resultFieldMap, Map<String, SmartSearchData> rowData, long mainAssignmentId) {
        Boolean isPrimary = (Boolean) rowData.get("isprimary").getValue();
        long assignmentId = (Long) rowData.get("assignment.id").getValue();
        Boolean isCurrentData = (Boolean) rowData.get("iscurrentdata").getValue();
        if (isPrimary && assignmentId == mainAssignmentId && isCurrentData) {
            setValueList(resultFieldMap, rowData);
        }

    }

    /**
     * Makes sure every column code exists in the row map, so no table cell key is missing.
     */
    private void alignValueMap(List<String> heads, Map<String, Object> resultFieldMap) {
        heads.forEach(key -> {
            if (!resultFieldMap.containsKey(key)) {
                resultFieldMap.put(key, null);
            }
        });
    }

    /**
     * For talent files, if any row has datastatus "1", all such rows are kept. Otherwise the row
     * with the latest brled date is kept as a single-element list, or the last row when no row has
     * that date. Other entities pass through unchanged. Every talent file row is expected to carry
     * datastatus.
     */
    private List<SmartSearchRowData> getTalentFileSearchRowData(List<SmartSearchRowData> value, String key) {
        if (key.equals("tlmg_talentfile")) {
            boolean datastatus = value.stream().filter(o -> HRStringUtils.isNotEmpty(o.getRowData().get("datastatus").getDbStoreValue())).anyMatch(o -> o.getRowData().get("datastatus").getDbStoreValue().equals("1"));
            if (!datastatus) {
                Optional<SmartSearchRowData> maxJoinComDateOnbrd = value.stream().filter(perser -> perser.getRowData().containsKey("brled") && perser.getRowData().get("brled").getValue() != null)
                        .max(Comparator.comparing(dy -> KDDateUtils.parseDate(dy.getRowData().get("brled").getValue().toString())));
                if (maxJoinComDateOnbrd.isPresent()) {
                    value = Collections.singletonList(maxJoinComDateOnbrd.get());
                } else {
                    value = Collections.singletonList(value.get(value.size() - 1));
                }
            } else {
                value = value.stream().filter(o -> HRStringUtils.isNotEmpty(o.getRowData().get("datastatus").getDbStoreValue())
                        && o.getRowData().get("datastatus").getDbStoreValue().equals("1")).collect(Collectors.toList());
            }
        }
        return value;
    }

    /**
     * With isAll, rows are matched against the user's follow records by employee id and marked "1"
     * when followed and "2" otherwise. Without it the rows came from the follow list, so all are
     * "1". Each row must hold the "boid" entry that setValueList creates from the id field.
     */
    private void setIsAtentionByData(Boolean isAll, List<Map<String, Object>> resultFieldList) {
        if (isAll) {
            List<Long> empIds = resultFieldList.stream().map(o -> this.toBoid(((SmartSearchData) o.get("boid")).getValue())).collect(Collectors.toList());
            DynamicObject[] dys = getAttention(empIds);
            List<Long> selectEmpIds = Arrays.stream(dys).map(o -> o.getLong("employeeid.id")).collect(Collectors.toList());
            resultFieldList.forEach(map -> {
                Long empId = this.toBoid(((SmartSearchData) map.get("boid")).getValue());
                if (CollectionUtils.isEmpty(selectEmpIds)) {
                    map.put("isAttention", "2");
                } else {
                    map.put("isAttention", selectEmpIds.contains(empId) ? "1" : "2");
                }
            });
        } else {
            resultFieldList.forEach(map -> map.put("isAttention", "1"));
        }

    }

    /**
     * Converts an Integer or Long id to Long. Any other value, including null, becomes 0, which
     * matches no follow record.
     */
    private Long toBoid(Object val) {
        if (val instanceof Integer) {
            return ((Integer) val).longValue();
        } else {
            return val instanceof Long ? (Long) val : 0L;
        }
    }


    /**
     * Splits highlight entries into tag texts and field texts. Keys that are label fields of the
     * search object become field texts under their display name. all_label_val_txt and scene
     * fields flagged as labels go to the tag set, and unknown keys are dropped. One combined tag
     * line comes first, then the field lines, all under "search": tags a and b plus a name hit X
     * give [人才标签-a、b, Name-X].
     */
    private void setHighLightDataSplit(Map<String, Object> highLightData, Map<String, SearchFieldBo> searchFieldMap, Map<String, Object> resultFieldMap, HrApiResponse<List<SearchFieldBo>> listHrApiResponse) {
        Set<String> labelSet = new HashSet<>(16);
        Set<String> baseSet = new HashSet<>(16);
        logger.info("setHighLightDataSplit###highLightData:{}", highLightData);

        for (Map.Entry<String, Object> entry : highLightData.entrySet()) {
            String key = entry.getKey();
            // 处理标签属性高亮
            if (!Objects.isNull(listHrApiResponse)) {
                List<SearchFieldBo> labelData = listHrApiResponse.getData();
                // A highlight key found among the label fields of the search object is written as
                // a field line, not added to the tag set.
                SearchFieldBo searchFieldBo = labelData.stream().filter(item -> item.getFieldAlias().equals(key)).findAny().orElse(null);
                if (!Objects.isNull(searchFieldBo)) {
                    String displayName = searchFieldBo.getDisplayName();
                    setBaseHighLight(baseSet, entry, displayName);
                    continue;
                }
            }

            // 全部标签值字段归入标签高亮
            if (key.equals("all_label_val_txt")) {
                setLabelHighLight(labelSet, entry);
                continue;
            }

            SearchFieldBo field = searchFieldMap.get(key);
            if (Objects.isNull(field)) {
                continue;
            }
            String name = field.getDisplayName();
            // 处理标签属性高亮
            if (field.isLabelField()) {
                setLabelHighLight(labelSet, entry);
                continue;
            }
            setBaseHighLight(baseSet, entry, name);
        }
        List<String> highList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(labelSet)) {
            String highLabelName = ResManager.loadKDString("人才标签", "TalentSearchApplicationService_4", "tdc-tdcs-business");
            List<String> newList = new ArrayList<>(labelSet);
            // Tags are joined with the enumeration comma, and a single tag is used as is. The
            // set's iteration order decides the order of the joined tags.
            String editHigh = newList.size() == 1 ? newList.get(0) : String.join("、", newList);
            highList.add(highLabelName + "-" + editHigh);
        }
        highList.addAll(baseSet);
        resultFieldMap.put("search", highList);

    }

    /**
     * A string value adds one tag and a list adds all of its items; other value types are ignored.
     */
    private void setLabelHighLight(Set<String> labelSet, Map.Entry<String, Object> entry) {
        if (entry.getValue() instanceof String) {
            labelSet.add((String) entry.getValue());
        } else if (entry.getValue() instanceof List) {
            List<String> list = (List<String>) entry.getValue();
            labelSet.addAll(list);
        }
    }

    /**
     * A list value is deduplicated before joining, so hits ["X","X","Y"] become one line Name-X、Y,
     * with the order following set iteration. Other value types add nothing.
     */
    private void setBaseHighLight(Set<String> baseSet, Map.Entry<String, Object> entry, String name) {
        if (entry.getValue() instanceof String) {
            baseSet.add(name + "-" + (String) entry.getValue());
        } else if (entry.getValue() instanceof List) {
            List<String> list = (List<String>) entry.getValue();
            Set<String> set = new HashSet<>(list);
            List<String> newList = new ArrayList<>(set);
            String editHigh = newList.size() == 1 ? newList.get(0) : String.join("、", newList);
            baseSet.add(name + "-" + editHigh);
        }

    }

    /**
     * Sorts entries by their position in heads and rebuilds the map in that order. When both keys
     * are columns, the smaller index comes first. When only one is a column, that one comes first:
     * indexes 2 and -1 compare as -3. Keys that are not columns keep their relative order, because
     * the sort is stable.
     */
    private void setListOrder(List<String> heads, Map<String, Object> allData) {
        List<Map.Entry<String, Object>> list = new ArrayList<>(allData.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                int io1 = heads.indexOf(o1.getKey());
                int io2 = heads.indexOf(o2.getKey());
                return io1 != -1 && io2 != -1 ? io1 - io2 : io2 - io1;
            }
        });
        // The map is rebuilt in place. It must keep insertion order for the new order to show, as
        // the LinkedHashMap rows built in handleResponse do.
        allData.clear();
        for (Map.Entry<String, Object> entry : list) {
            allData.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Builds the card view of each row. Fields in SPECIFIC_FIELD_LIST are copied raw, and so is
     * every field when neither an icon map nor a default icon is configured. Otherwise scene
     * fields outside NOT_ICON_FIELD_LIST become detail entries with code, formatted value, display
     * name and icon. Fixed query fields that are not table columns are dropped, and the rest are
     * copied as formatted strings.
     */
    private List<Map<String, Object>> getCardListByValueList(List<String> heads, List<Map<String, Object>> resultFieldList, Map<String, SearchFieldBo> searchFieldMap) {
        List<Map<String, Object>> valueList = new ArrayList<>(resultFieldList.size());
        Map<String, String> iconMap = commCfgParamService.getCardPropsConfigParam();
        String cardFieldDefaultIcon = commCfgParamService.getCardFieldDefaultIcon();
        for (Map<String, Object> map : resultFieldList) {
            Map<String, Object> resultFieldMap = Maps.newLinkedHashMapWithExpectedSize(16);
            List<Map<String, Object>> detailList = Lists.newArrayListWithExpectedSize(16);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();

                if (TalentSearchConstants.SPECIFIC_FIELD_LIST.contains(key) || kd.bos.orm.util.CollectionUtils.isEmpty(iconMap) && HRStringUtils.isEmpty(cardFieldDefaultIcon)) {
                    resultFieldMap.put(key, entry.getValue());
                } else {
                    if ("searchFieldMap".equals(key)) {
                        continue;
                    }
                    SearchFieldBo field = searchFieldMap.get(key);
                    String val = this.setValueObject(key, entry.getValue());
                    // Only detail entries show "-" for an empty value; the else branch below
                    // stores the unformatted null or empty string.
                    String value = HRStringUtils.isEmpty(val) ? "-" : val;
                    if (!Objects.isNull(field) && !TalentSearchConstants.NOT_ICON_FIELD_LIST.contains(key)) {
                        if (TalentSearchConstants.QUERY_LIST.contains(key) && !heads.contains(key)) {
                            continue;
                        }

                        Map<String, Object> detailMap = Maps.newLinkedHashMapWithExpectedSize(16);
                        detailMap.put("code", key);
                        detailMap.put("val", value);
                        detailMap.put("desc", field.getDisplayName());
                        // A field without its own icon entry uses the default icon, which may
                        // itself be null.
                        detailMap.put("icon", iconMap.getOrDefault(key, cardFieldDefaultIcon));
                        detailList.add(detailMap);
                    } else {
                        resultFieldMap.put(key, val);
                    }
                }
            }

            resultFieldMap.put("detailList", detailList);
            valueList.add(resultFieldMap);
        }
        return valueList;
    }


    /**
     * Builds the table rows. search, isAttention, label and customline keep their raw values,
     * searchFieldMap is dropped, and every other entry becomes a display string through
     * setValueObject.
     */
    private List<Map<String, Object>> getValueList(List<Map<String, Object>> resultFieldList) {
        List<Map<String, Object>> valueList = new ArrayList<>(resultFieldList.size());
        for (Map<String, Object> map : resultFieldList) {
            Map<String, Object> resultFieldMap = Maps.newLinkedHashMapWithExpectedSize(16);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                if (key.equals("search") || key.equals("isAttention") || key.equals("label")) {
                    resultFieldMap.put(key, entry.getValue());
                } else {
                    if ("customline".equals(key)) {
                        resultFieldMap.put(key, entry.getValue());
                    } else if ("searchFieldMap".equals(key)) {
                        continue;
                    } else {
                        resultFieldMap.put(key, setValueObject(key, entry.getValue()));
                    }
                }
            }
            valueList.add(resultFieldMap);
        }
        return valueList;
    }

    /**
     * Null stays null. A hit value is serialized to JSON with all double quotes stripped, so "abc"
     * becomes abc and the list ["a","b"] becomes [a,b]. Lists under MORE_LIST keys are
     * deduplicated and joined with the enumeration comma, and any other value is serialized and
     * stripped the same way.
     */
    private String setValueObject(String key, Object value) {
        if (Objects.isNull(value)) {
            return null;
        }
        if (value instanceof SmartSearchData) {
            SmartSearchData o = (SmartSearchData) value;
            return SerializationUtils.toJsonString(o.getValue()).replaceAll("\"", "");
        } else if (value instanceof List && TalentSearchConstants.MORE_LIST.contains(key)) {
            List<String> list = (List<String>) value;
            Set<String> set = new HashSet<>(list);
            List<String> newList = new ArrayList<>(set);
            String editHigh = newList.size() == 1 ? newList.get(0) : String.join("、", newList);
            return editHigh;
        } else {
            return SerializationUtils.toJsonString(value).replaceAll("\"", "");
        }
    }

    /**
     * Merges one hit's fields into the row map. The photo value is replaced by its full URL, the
     * id field is stored as boid, and label values go into one set under "label" without empty
     * strings. Other fields are stored once; a later string field with the same alias is joined in
     * front of the earlier one, so earlier "A" and later "B" give "B、A", while non-string repeats
     * are ignored. The SmartSearchData objects themselves are modified and stored.
     */
    private void setValueList(Map<String, Object> resultFieldMap, Map<String, SmartSearchData> rowData) {
        rowData.values().forEach(o -> {

            if (o.getFieldAlias().equals("headsculpture")) {
                o.setValue(HRImageUrlUtil.getImageFullUrl((String) o.getValue()));
                resultFieldMap.put(o.getFieldAlias(), o);
            } else if (o.getFieldAlias().equals("id")) {
                resultFieldMap.put("boid", o);
            } else if (o.isLabel()) {
                // Labels can come from the main hit and from several nested rows; the set built by
                // earlier calls for the same row is reused.
                Set<String> set = (Set) resultFieldMap.get(LABEL);
                if (CollectionUtils.isEmpty(set)) {
                    set = new HashSet<>(16);
                }
                if (o.isArray()) {
                    List<String> list = (List<String>) o.getValue();
                    set.addAll(list);
                } else {
                    set.add((String) o.getValue());
                }
                // Filtering creates a new set, so the stored set is replaced on each call rather
                // than grown in place.
                set = set.stream().filter(string -> !string.isEmpty()).collect(Collectors.toSet());
                resultFieldMap.put(LABEL, set);
            } else {
                Object existField = resultFieldMap.get(o.getFieldAlias());
                if (Objects.isNull(existField)) {
                    resultFieldMap.put(o.getFieldAlias(), o);
                } else if (existField instanceof SmartSearchData && HRStringUtils.equals("string", o.getValueType())) {
                    o.setValue(String.join("、", (String) o.getValue(), (String) ((SmartSearchData) existField).getValue()));
                    resultFieldMap.put(o.getFieldAlias(), o);
                }
            }
        });
    }

    //查询按钮
    public SearchPage<SearchResultVO> search(SearchPage<SearchResultVO> page, Map eventParam, IFormView view) {
        // Enum filters whose selection contains the "idiszero" entry have it replaced by id "0",
        // the value that stands for "none". The selection list is edited in place, so the later
        // steps see "0".
        List<Map<String, Object>> qFilters = (List<Map<String, Object>>) eventParam.getOrDefault("qFilters", null);
        if (HRCollUtil.isNotEmpty(qFilters)) {
            // 先处理'无'枚举值 否则无法搜索出来
            for (Map<String, Object> qFilter : qFilters) {
                Object filedType = qFilter.get("filedType");
                if (FilterFieldTypeEnum.ENUM.getValue().equals(filedType)) {
                    List<Map<String, Object>> valueList = (List<Map<String, Object>>) qFilter.get("selected");
                    boolean idIsZero = valueList.stream().anyMatch(valueMap -> "idiszero".equals(valueMap.get("id")));
                    if (idIsZero) {
                        // idiszero替换为0，0代表无
                        valueList.removeIf(valueMap -> "idiszero".equals(valueMap.get("id")));

                        Map<String, Object> valueMap = Maps.newHashMap();
                        valueMap.put("id", "0");
                        valueList.add(valueMap);
                    }
                }
            }
        }

        Long time = System.currentTimeMillis();
        // The scene view object is read back from the page cache, where it is stored as JSON.
        SearchSceneVo searchSceneVo = getSearchFieldListByView(view);

        // 页面缓存中有默认分类时覆盖搜索参数
        String defCategory = view.getPageCache().get("defCategory");
        // Puts the cached category and key logic on the scene object and the search parameter;
        // setPageParm later assigns both again from the event's searchParam map.
        if (HRStringUtils.isNotEmpty(defCategory)) {
            searchSceneVo.setDefCategory(defCategory);
            searchSceneVo.setDefSearchKeyLogic(view.getPageCache().get("defSearchKeyLogic"));
            SearchParam searchParam = page.getSearchParam();
            searchParam.setSearchKeyLogic(SearchKeyLogicEnum.of(view.getPageCache().get("defSearchKeyLogic")));
            searchParam.setCategory(SearchCategoryEnum.of(view.getPageCache().get("defCategory")));
        }


        // 设置pageId
        page.getSearchParam().setPageId(view.getPageId());
        // The same filter list as above, read again after the "none" replacement.
        List<Map<String, Object>> filters = (List<Map<String, Object>>) eventParam.get("qFilters");

        if (HRCollUtil.isNotEmpty(filters)) {
            List<FilterConditionVo> filterConditionList = getAllFilterCondition(searchSceneVo);
            // Maps each base-data filter's number to its real entity number so selected ids can be
            // resolved to names; with duplicate numbers the first one wins.
            Map<String, String> fieldEntityMapping = filterConditionList.stream()
                    .filter(item -> FilterFieldTypeEnum.BASE_DATA.getValue().equals(item.getFiledType()))
                    .collect(Collectors.toMap(FilterConditionVo::getNumber, FilterConditionVo::getRealEntityNumber, (v1, v2) -> v1));

            Map<String, String> idNameMapping = Maps.newHashMap();

            for (Map<String, Object> filter : filters) {
                String filedType = (String) filter.get("filedType");
                String type = (String) filter.get("type");
                // 只有type=1才是基础资料 否则以设置的属性为准
                if ("1".equals(type)) {
                    String property = (String) filter.get("number");
                    if (FilterFieldTypeEnum.BASE_DATA.getValue().equals(filedType)) {
                        // id和name 重新处理
                        String realEntityNumber = fieldEntityMapping.get(property);
                        if (HRStringUtils.isNotEmpty(realEntityNumber)) {
                            List<Map<String, Object>> select = (List<Map<String, Object>>) filter.get("selected");
                            if (HRCollUtil.isNotEmpty(select)) {
                                // Selected ids arrive as strings such as "1001" and must parse as
                                // long. They are looked up in the real entity to fill the page's
                                // id-to-name map.
                                List<Long> ids = select.stream().map(item -> Long.parseLong((String) item.get("id"))).collect(Collectors.toList());
                                HRBaseServiceHelper helper = new HRBaseServiceHelper(realEntityNumber);
                                DynamicObject[] dys = helper.query("id,name", new QFilter[]{new QFilter("id", "in", ids)});
                                if (HRArrayUtils.isNotEmpty(dys)) {
                                    Arrays.stream(dys).forEach(dy -> {
                                        idNameMapping.put(String.valueOf(dy.getLong("id")), dy.getString("name"));
                                    });
                                }
                            }
                        }
                    } else if (FilterFieldTypeEnum.LABEL.getValue().equals(filedType)) {
                        List<Map<String, Object>> select = (List<Map<String, Object>>) filter.get("selected");
                        List<Long> ids = select.stream().map(item -> Long.parseLong((String) item.get("id"))).collect(Collectors.toList());
                        // Label filters resolve their ids to names through the external search
                        // service.
                        Map<String, String> labelValue = ExtSearchService.getLabelValue(ids);
                        idNameMapping.putAll(labelValue);
                    }
                }
            }
            // The mapping is set only when filters exist; otherwise the page keeps the mapping it
            // already carried.
            page.setIdNameMapping(idNameMapping);
        }
        // 转换前端参数
        setPageParm(page, eventParam, searchSceneVo);

        // Unboxed later on every path, so the event must carry isAll.
        Boolean isAll = (Boolean) eventParam.get("isAll");
        SearchResultVO searchResultVO = new SearchResultVO();
        page.setEventKey("search_result");
        page.setRandom(System.currentTimeMillis());
        // A primary key stored in the page cache goes onto the page; when none is stored, the page
        // keeps its own.
        String primaryKey = view.getPageCache().get("primaryKey");
        if (HRStringUtils.isNotEmpty(primaryKey)) {
            page.setPrimaryKey(primaryKey);
        }

       // With the follow feature off, only the full search runs, on the calling thread, and its
       // result is returned directly.
       if(!commCfgParamService.hasAttention() ){
           searchAllPage(page, eventParam, searchSceneVo, searchResultVO, isAll);
           page.setSmartSearchResp(searchResultVO);
           SearchBuryPointService.search(page, view);
           logger.info("talentSearch-{} cost = {} ms", time, (System.currentTimeMillis() - time));
           return page;
       }

        // On the follow tab (isAll false) with no keyword and no filters, only the follow list is
        // searched and shown. The full search, the datacount update and the tracking call are all
        // skipped.
        if (!isAll && HRStringUtils.isEmpty(page.getSearchParam().getSearchContent()) && HRArrayUtils.isEmpty(page.getqFilters())) {
            searchMyAttentionPage(page, eventParam, searchSceneVo, searchResultVO, true);
            page.setSmartSearchResp(searchResultVO);
               return page;
        }

        String traceId = RequestContext.get().getTraceId();
        logger.info("countDownLatch-traceId={} start", traceId);
        // Two tasks run in parallel. The full search always sets datacount but fills the result
        // only for isAll; the follow search always sets the follow count but fills the result only
        // on the follow tab, so one task per request writes into searchResultVO. countDown in
        // finally lets await return even when a task throws; that task's error is then thrown here.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        Future<?> searchAllTask = executor.submit(() -> {
            try {
                logger.info("countDownLatch-traceId={} task-1 start", traceId);
                searchAllPage(page, eventParam, searchSceneVo, searchResultVO, isAll);
                logger.info("countDownLatch-traceId={} task-1 end", traceId);
            } catch (Exception e1) {
                logger.error("Search all error!", e1);
                if(e1 instanceof KDBizException) {
                    throw new KDBizException(e1.getMessage());
                }
                throw new KDBizException(ResManager.loadKDString("搜索异常，请刷新页面以获取新的搜索场景配置。", "TalentSearchApplicationService_7", "tdc-tdcs-business"));

            } finally {
                countDownLatch.countDown();
            }
        });
        Future<?> searchMyAttentionTask = executor.submit(() -> {
            try {
                logger.info("countDownLatch-traceId={} task-2 start", traceId);
                Boolean isShowMyAttentionList = !isAll;
                searchMyAttentionPage(page, eventParam, searchSceneVo, searchResultVO, isShowMyAttentionList);
                logger.info("countDownLatch-traceId={} task-2 end", traceId);
            } catch (Exception e1) {
                logger.error("Search my attention error!", e1);
                throw new KDBizException(e1.getMessage());
            } finally {
                countDownLatch.countDown();
            }
        });
        try {
            // Blocks the request thread until both tasks have counted down; an interruption, or
            // the error a task threw, becomes a business error.
            countDownLatch.await();
            searchAllTask.get();
            searchMyAttentionTask.get();
            logger.info("countDownLatch-traceId={} end", traceId);
        } catch (InterruptedException e) {
            logger.error("Search await error!", e);
            throw new KDBizException(e.getMessage());
        } catch (ExecutionException e) {
            throw new KDBizException(e.getCause().getMessage());
        }

        page.setSmartSearchResp(searchResultVO);
        // Records tracking data for the finished search.
        SearchBuryPointService.search(page, view);
        logger.info("talentSearch-traceId={} cost = {} ms", traceId, (System.currentTimeMillis() - time));

        return page;
    }


    /**
     * Works on a copy, so turning on search logging and any change to the filter array stay off
     * the page shared with the other task. The page itself only receives the total hit count, and
     * matched text is wrapped in the red highlight tags.
     */
    private void searchAllPage(SearchPage<SearchResultVO> page, Map eventParam, SearchSceneVo searchSceneVo, SearchResultVO searchResultVO, Boolean isAll) {
        // 复制分页参数后查询，避免修改原分页对象
        SearchPage<SearchResultVO> copyPage =new SearchPage();
        copySearchPageProperties(page, copyPage);
        copyPage.getSearchParam().setRecordSearchLog(true);
        logger.info("TalentSearch searchAllPage[isAll={}]",isAll);
        HrApiResponse<SmartSearchResp> response = ExtSearchService.search(copyPage.getSearchParam(), page.getSearchField(), copyPage.getqFilters(),
                "<span class='highLight' style='color: red'>", "</span>", page.getStart().intValue(), page.getPagerows().intValue());

        page.setDatacount(response.getData().getTotalHits());
        // 仅在全部人员时封装结果数据
        if(isAll){
            setPageData(searchResultVO, response, searchSceneVo, eventParam);
        }
    }


    /**
     * Searches only among employees the current user follows, on a copy with search logging off.
     * If the user follows nobody, no id filter is added and the method returns without touching
     * the follow count. With flag set, when hits exist but the requested page came back empty, the
     * page index is lowered by one and the search repeated.
     */
    private void searchMyAttentionPage(SearchPage<SearchResultVO> page, Map eventParam, SearchSceneVo searchSceneVo, SearchResultVO searchResultVO, boolean flag) {
        // 复制分页参数后查询，避免修改原分页对象
        SearchPage<SearchResultVO> copyPage =new SearchPage();
        copySearchPageProperties(page, copyPage);
        // 关注列表查询不记录搜索日志
        copyPage.getSearchParam().setRecordSearchLog(false);
        copyPage.setqFilters(setUserQfilter(page.getqFilters()));
        // 没有过滤条件时不查询
        if (HRArrayUtils.isEmpty(copyPage.getqFilters())) {
            return;
        }
        List<QFilter> qFilters = new ArrayList<>(Arrays.asList(copyPage.getqFilters()));
        List<String> selectfield = qFilters.stream().map(o -> o.getProperty()).collect(Collectors.toList());

        // Without the id filter added for followed employees, the search would cover everyone, so
        // it is skipped.
        if (!selectfield.contains("id")) {
            return;
        }

        HrApiResponse<SmartSearchResp> myAttionResponse = ExtSearchService.search(copyPage.getSearchParam(), page.getSearchField(), copyPage.getqFilters(),
                "<span class='highLight' style='color: red'>", "</span>", page.getStart().intValue(), page.getPagerows().intValue());

        page.setMyattiondatacount(myAttionResponse.getData().getTotalHits());
        logger.info("searchMyAttentionPage 1 flag = {}", flag);
        // 判断是否需要显示
        if (flag) {
            // 当前页无数据时回退一页重新查询
            if (myAttionResponse.getData().getTotalHits() > 0  && CollectionUtils.isEmpty(myAttionResponse.getData().getRowDataList())) {
                // Moves the shared page back by one, for example from page 3 to page 2 after the
                // last followed employee on page 3 was removed. The repeated search reads the
                // page's start and rows again.
                page.setPageindex(page.getPageindex() - 1);
                myAttionResponse = ExtSearchService.search(copyPage.getSearchParam(), page.getSearchField(), copyPage.getqFilters(),
                        "<span class='highLight' style='color: red'>", "</span>", page.getStart().intValue(), page.getPagerows().intValue());
                logger.info("searchMyAttentionPage 2 flag = true");
            }
            setPageData(searchResultVO, myAttionResponse, searchSceneVo, eventParam);
        }

    }

    private SearchSceneVo getSearchFieldListByView(IFormView view) {
        String searchSceneBoStr = view.getPageCache().get("searchSceneBo");
        return SerializationUtils.fromJsonString(searchSceneBoStr, SearchSceneVo.class);
    }

    /**
     * Returns the given filters plus an "id in" filter on the current user's followed employees.
     * With no follows the filters are returned unchanged, possibly as an empty array.
     */
    public QFilter[] setUserQfilter(QFilter[] getqFilters) {
        List<QFilter> qFilters = new ArrayList<>();
        if (HRArrayUtils.isNotEmpty(getqFilters)) {
            qFilters = new ArrayList<>(Arrays.asList(getqFilters));
        }
        DynamicObject[] dys = getAttentionByUserId(RequestContext.get().getCurrUserId());
        List<Long> selectEmpIds = Arrays.stream(dys).map(o -> o.getLong("employeeid.id")).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(selectEmpIds)) {
            qFilters.add(new QFilter("id", "in", selectEmpIds));
        }
        return qFilters.toArray(new QFilter[0]);
    }

    /**
     * Stores the application number for this thread: the form's appNum parameter, or else whatever
     * getAppNumber resolves. The next getAppNumber call on the same thread removes the stored
     * value, and reads it when that call has a view without its own appNum parameter.
     */
    public void getAppNumFromParam(IFormView view) {
        FormShowParameter fsp = view.getFormShowParameter();
        Object appNum = fsp.getCustomParam("appNum");
        String appNumStr = HRObjectUtils.isEmpty(appNum) ? this.getAppNumber() : appNum.toString();
        if(HRMapUtils.isEmpty(threadLocal.get())) {
            threadLocal.set(new HashMap<>());
        }
        threadLocal.get().put("appNum", appNumStr);
    }

    /**
     * 获取权限控制的应用编码
     */
    public String getAppNumber() {
        // Resolves in this order: the view's appNum custom parameter, then the thread-local value,
        // then the publishing apps of the entity behind tdcs_talentsearch. Without a view only the
        // last source is used. Every call removes the thread-local value.
        Map<String, String> storedAppNum = threadLocal.get();
        threadLocal.remove();
        if (view != null) {
            FormShowParameter fsp = view.getFormShowParameter();
            Object appNum = fsp.getCustomParam("appNum");
            if(!HRObjectUtils.isEmpty(appNum)){
                return appNum.toString();
            }
            if (HRMapUtils.isNotEmpty(storedAppNum)) {
                String appNumStr = storedAppNum.get("appNum");
                if (HRStringUtils.isNotEmpty(appNumStr)) {
                    return appNumStr;
                }
            }
        }
        // The first app with a non-empty number wins; null when there is none.
        String formNum = "tdcs_talentsearch";
        List<String> numbers = new ArrayList<>();
        String entityNum = FormMetadataCache.getFormConfig(formNum).getEntityTypeId();
        PermissionControlType permissionControlType = EntityMetadataCache.getPermissionControlType(entityNum);
        List<String> publishApps = permissionControlType.getPublishApps();
        for (String appId : publishApps) {
            String appNumber = AppMetadataCache.getAppNumberById(appId);
            if (HRStringUtils.isNotEmpty(appNumber)) {
                numbers.add(appNumber);
            }
        }
        //默认获取第一项
        return CollectionUtils.isEmpty(numbers) ? null : numbers.get(0);
    }


    /**
     * Copies the front end's searchParam map into the page's SearchParam: keyword, category, key
     * logic, target type, scene version, an optional associated label value, the permission form
     * and app, and range fields. It then builds the QFilters and rebuilds the queried field list
     * from displayed scene fields plus the fixed QUERY_LIST fields. Plugins edit that list and
     * finally the filters. searchParam must be present in the event.
     */
    private void setPageParm(SearchPage<SearchResultVO> page, Map eventParam, SearchSceneVo searchSceneVo) {
        // 界面搜索参数
        Map searchPar = (Map) eventParam.get("searchParam");
        SearchParam par = page.getSearchParam();

        // 设置关键字
        par.setSearchContent((String) searchPar.get("searchContent"));
        // 搜索范围
        par.setCategory(SearchCategoryEnum.of((String) searchPar.get("category")));
        // 搜索匹配
        par.setSearchKeyLogic(SearchKeyLogicEnum.of((String) searchPar.get("searchKeyLogic")));
        // 搜索对象类型
        par.setSearchTargetType(SearchTargetTypeEnum.of((String) searchPar.get("searchTargetType")));
        // 场景版本
        String sceneVersion = (String) searchPar.get("sceneVersion");
        // The version arrives as a string and must parse as long when present.
        if (HRStringUtils.isNotEmpty(sceneVersion)) {
            par.setSceneVersion(Long.parseLong(sceneVersion));
        }

        // 添加关联标签参数
        String associationId = (String) searchPar.get("associationId");
        // The associated label becomes a one-element selection list built from the text, key,
        // alias and filter property in the map.
        if (HRStringUtils.isNotEmpty(associationId)) {
            LabelValCompResp labelValCompResp = new LabelValCompResp();
            labelValCompResp.setDisplayName((String) searchPar.get("associationText"));
            labelValCompResp.setLabelValKey(Long.parseLong(associationId));
            labelValCompResp.setFieldAlias((String) searchPar.get("fieldAlias"));
            labelValCompResp.setLabelFilterProp((String) searchPar.get("labelFilterProp"));
            List<LabelValCompResp> labelValCompRespList = Lists.newArrayList(labelValCompResp);
            par.setLabelValCompSelList(labelValCompRespList);
        }

        // 权限控制的表单和应用
        par.setPermCtlDymNum("tdcs_talentsearch");
        par.setPermCtlAppNum(this.getAppNumber());

        List<Map<String, Object>> list = (List<Map<String, Object>>) searchPar.get("searchRangFieldList");
        // Range fields replace the parameter's list only when the event sends some; otherwise the
        // existing list stays.
        if (CollectionUtils.isNotEmpty(list)) {
            List<SearchRangFieldBo> fieldLists = new ArrayList<>(list.size());
            for (Map<String, Object> stringObjectMap : list) {
                SearchRangFieldBo bo = new SearchRangFieldBo();
                bo.setRangeNumber(stringObjectMap.get("rangeNumber").toString());
                bo.setSearchMode(SearchModeEnum.of(stringObjectMap.get("searchMode").toString()));
                fieldLists.add(bo);
            }
            par.setSearchRangFieldList(fieldLists);
        }
        // 设置查询参数
        List<Map<String, Object>> qfilter = (List<Map<String, Object>>) eventParam.get("qFilters");
        handleQfilter(page, qfilter);
        // Clears the list the page held before it is replaced by a new one.
        page.getSearchField().clear();
        List<SearchFieldBo> searchFieldBoList = searchSceneVo.getSearchFieldList();
        List<String> searchField = searchFieldBoList.stream().filter(o -> o.isDisplayView()).map(o -> o.getFieldAlias()).collect(Collectors.toList());
        // 追加固定查询字段
        searchField.addAll(TalentSearchConstants.QUERY_LIST);
        setSearchField(searchField);
        page.setSearchField(searchField);
        setOpenQfilter(page);
    }

    /**
     * Converts each front-end filter map to QFilters by type. Type "1" selects values by id, "2"
     * ORs custom rules, "3" adds a lower and an upper bound, and "4" matches text with like. An
     * empty or null list leaves the page filters as they were; otherwise they are replaced.
     * Filters of any other type add nothing.
     */
    private void handleQfilter(SearchPage<SearchResultVO> page, List<Map<String, Object>> qfilter) {
        if (CollectionUtils.isNotEmpty(qfilter)) {
            List<QFilter> qFilters = new ArrayList<>();
            logger.info("TalentSearchApplicationService###handleQfilter:{}", qfilter);
            // 设置筛选器过滤内容
            for (Map<String, Object> p : qfilter) {
                String filedType = p.get("filedType").toString();
                List<Map<String, Object>> selectedList = (List<Map<String, Object>>) p.get("selected");
                if (p.get("type").equals("1")) {
                    String key = p.get("number").toString();
                    if (filedType.equals(FilterFieldTypeEnum.BASE_DATA.getValue())) {
                        // 基础资料按id过滤
                        key = key.substring(0, key.lastIndexOf(".")) + ".id";
                        List<Long> ids = selectedList.stream().map(o -> Long.parseLong(o.get("id").toString())).collect(Collectors.toList());
                        qFilters.add(new QFilter(key, "in", ids));
                    } else if (filedType.equals(FilterFieldTypeEnum.LABEL.getValue())) {
                        List<Long> ids = selectedList.stream().map(o -> Long.parseLong(o.get("id").toString())).collect(Collectors.toList());
                        qFilters.add(new QFilter(key, "in", ids));
                    } else {
                        // Other field types use the selected ids exactly as sent, without
                        // conversion.
                        List<Object> ids = selectedList.stream().map(o -> o.get("id")).collect(Collectors.toList());
                        qFilters.add(new QFilter(key, "in", ids));
                    }

                } else if (p.get("type").equals("2")) {
                    QFilter filter = null;

                    // Each selected rule becomes key number$id, equal to its filterRule, and all
                    // rules are ORed into one filter. Empty selection maps are skipped.
                    for (int i = 0; i < selectedList.size(); i++) {
                        Map<String, Object> b = selectedList.get(i);
                        if (!HRMapUtils.isEmpty(b)) {
                            String key = p.get("number").toString() + "$" + b.get("id");
                            if (i == 0 || filter == null) {
                                filter = new QFilter(key, "=", b.get("filterRule"));
                            } else {
                                filter.or(key, "=", b.get("filterRule"));
                            }
                        }
                    }
                    qFilters.add(filter);
                } else if (p.get("type").equals("3")) {
                    // Only the first selection is used; its small and large values are the bounds.
                    Map<String, Object> map = selectedList.get(0);
                    String small = String.valueOf(map.get("small"));
                    String large = String.valueOf(map.get("large"));

                    // Dates cover whole days: the lower bound starts at 00:00:00 of small and the
                    // upper bound ends at 23:59:59 of large.
                    if (filedType.equals("datetime")) {
                        Date smallDate = KDDateUtils.parseDate(small + " 00:00:00");
                        Date largeDate = KDDateUtils.parseDate(large + " 23:59:59");
                        qFilters.add(new QFilter(p.get("number").toString(), ">=", smallDate));
                        qFilters.add(new QFilter(p.get("number").toString(), "<=", largeDate));

                    } else if (filedType.equals(FilterFieldTypeEnum.NUMBER.getValue()) || filedType.equals(FilterFieldTypeEnum.MONEY.getValue())) {
                        // Number and money bounds are compared as BigDecimal, so both must be
                        // numeric strings.
                        BigDecimal smallnum = new BigDecimal(small);
                        BigDecimal largenum = new BigDecimal(large);
                        qFilters.add(new QFilter(p.get("number").toString(), ">=", smallnum));
                        qFilters.add(new QFilter(p.get("number").toString(), "<=", largenum));
                    } else {
                        qFilters.add(new QFilter(p.get("number").toString(), ">=", small));
                        qFilters.add(new QFilter(p.get("number").toString(), "<=", large));
                    }
                } else if (p.get("type").equals("4")) {
                    // 文本输入框查询
                    if (selectedList != null && selectedList.size() > 0) {
                        String selectedValue = String.valueOf(selectedList.get(0).get("value"));
                        if (selectedValue != null && selectedValue.trim().length() > 0) {
                            // Wraps the text for a contains match, so "li" becomes "%li%". Blank
                            // text adds no filter.
                            selectedValue = "%" + selectedValue + "%";
                            qFilters.add(new QFilter(p.get("number").toString(), "like", selectedValue));
                        }
                    }
                }

            }
            page.setqFilters(qFilters.toArray(new QFilter[0]));
            logger.info("TalentSearchApplicationService###handleQfilter:{}", qfilter);
        }
    }

    /**
     * Hands a mutable list of the current filters to plugins and writes back whatever they leave
     * in it.
     */
    private void setOpenQfilter(SearchPage<SearchResultVO> page) {
        List<QFilter> qFilters = new ArrayList<>();
        if (HRArrayUtils.isNotEmpty(page.getqFilters())) {
            qFilters = new ArrayList<>(Arrays.asList(page.getqFilters()));
        }
        setSearchQFilter(qFilters);
        page.setqFilters(qFilters.toArray(new QFilter[0]));
    }


    /**
     * Extensions edit the list in place through the event arguments, and the caller reads the list
     * afterwards.
     */
    public void setSearchQFilter(List<QFilter> qFilters) {
        HRPluginProxy<ITalentSearchExtPlugin> pluginProxy = HRPlugInProxyFactory.create(null,
                ITalentSearchExtPlugin.class, "kd.sdk.tdc.tdcs.business.extpoint.search.ITalentSearchExtPlugin", null);
        pluginProxy.callAfter(plugin -> {
            if (plugin != null) {
                SearchQFilterEventArgs eventArgs = new SearchQFilterEventArgs(qFilters);
                plugin.onSetSearchQFilter(eventArgs);
            }
            return null;
        });
    }


    /**
     * Same pattern for the queried fields: extensions may add or remove aliases in the given list.
     */
    public void setSearchField(List<String> searchField) {
        HRPluginProxy<ITalentSearchExtPlugin> pluginProxy = HRPlugInProxyFactory.create(null,
                ITalentSearchExtPlugin.class, "kd.sdk.tdc.tdcs.business.extpoint.search.ITalentSearchExtPlugin", null);
        pluginProxy.callAfter(plugin -> {
            if (plugin != null) {
                SearchFieldEventArgs eventArgs = new SearchFieldEventArgs(searchField);
                plugin.onSetSearchField(eventArgs);
            }
            return null;
        });
    }

    /**
     * Opens the talent file form through the tlmg portrait service with source "search".
     */
    public HRMServiceResult getTalentForm(Long talentFileId) {
        Map<String, Object> customParamMap = Maps.newHashMap();
        customParamMap.put("talentfile", talentFileId);
        customParamMap.put("source", "search");

        return (HRMServiceResult) HRMServiceHelper.invokeBizService("tdc", "tlmg", "ITLMGPortraitService", "showTalentForm", new Object[]{customParamMap});
    }

    /**
     * Copies page settings into target. SearchParam is copied property by property into a new
     * object, and the field list and filter array get their own containers, so the copy can change
     * them without touching the source. The QFilter objects and smartSearchResp are shared.
     * datacount is copied only when set, and a failing bean copy becomes a business error.
     */
    private void copySearchPageProperties(SearchPage<SearchResultVO> source, SearchPage<SearchResultVO> target) {
        target.setRandom(source.getRandom());
        target.setEventKey(source.getEventKey());
        target.setErrorMessage(source.getErrorMessage());
        target.setPagerows(source.getPagerows());
        target.setPageindex(source.getPageindex());
        if (source.getDatacount() != null) {
            target.setDatacount(source.getDatacount());
        }
        target.setMyattiondatacount(source.getMyattiondatacount());
        target.setPageCount(source.getPageCount());
        target.setCustomParam(source.getCustomParam());
        target.setObjSortValues(source.getObjSortValues());
        try {
            SearchParam searchParam = new SearchParam();
            BeanUtils.copyProperties(searchParam, source.getSearchParam());
            target.setSearchParam(searchParam);
            if(source.getSearchField()!=null) {
                List<String> searchField = new ArrayList<>(source.getSearchField().size());
                searchField.addAll(source.getSearchField());
                target.setSearchField(searchField);
            }
            if(source.getqFilters() != null){
                target.setqFilters(Arrays.copyOf(source.getqFilters(),source.getqFilters().length));
            }
            target.setSmartSearchResp(source.getSmartSearchResp());
        } catch (Exception e) {
            logger.error("copySearchPageProperties error!" , e);
            throw new KDBizException(e.getMessage());
        }
    }


    /**
     * A failed response yields an empty list. A configured default size caps the list, so 10
     * records with size 5 keep the first five. Each record serves as both its own text and its own
     * id.
     */
    public List<Map<String, Object>> buildHisRecordData(HrApiResponse<List<String>> hisRecords) {
        List<Map<String, Object>> dataList = Lists.newArrayList();
        if (hisRecords.isSuccess()) {
            List<String> hisRecordList = hisRecords.getData();
            // 返回值大小
            String hisRecordDefaultSize = commCfgParamService.getHisRecordDefaultSize();
            if (HRStringUtils.isNotEmpty(hisRecordDefaultSize)) {
                if (hisRecordList.size() > Integer.parseInt(hisRecordDefaultSize)) {
                    hisRecordList = hisRecordList.subList(0, Integer.parseInt(hisRecordDefaultSize));
                }
            }
            hisRecordList.forEach(value -> {
                Map<String, Object> dataMap = Maps.newHashMap();
                dataMap.put("hisRecordText", value);
                dataMap.put("hisRecordId", value);

                dataList.add(dataMap);
            });
        }
        return dataList;
    }

    private String getGroupId(SearchFilterBo searchFilterBo) {
        if (searchFilterBo.getFilterGroupBo() != null) {
            // Groups are identified by the group's primary key as a string; filters without a
            // group get "".
            return String.valueOf(searchFilterBo.getFilterGroupBo().getPrimaryKey());
        } else {
            return "";
        }
    }

    private String getGroupName(SearchFilterBo searchFilterBo) {
        if (searchFilterBo.getFilterGroupBo() != null && StringUtils.isNotEmpty(searchFilterBo.getFilterGroupBo().getName())) {
            return searchFilterBo.getFilterGroupBo().getName();
        } else {
            return "";
        }
    }

    private String getFiledId(SearchFilterBo searchFilterBo) {
        return String.valueOf(searchFilterBo.getPrimaryKey());
    }

    private String getFieldAlias(SearchFilterBo searchFilterBo) {
        return searchFilterBo.getFieldAlias();
    }


    /**
     * 分组筛选
     *
     * @param searchSceneBo
     * @param searchSceneVo
     */
    private void categoryFilterConditionList(SearchSceneBo searchSceneBo, SearchSceneVo searchSceneVo) {
        // 开启分组
        if (searchSceneBo.isFilterGrpEnable()) {
            // 设置开启分组标志
            searchSceneVo.setFilterGrpEnable(searchSceneBo.isFilterGrpEnable());
            // Groups come sorted by index, and each filter condition is appended to the group with
            // the same group id, so filters keep scene order within a group. A condition whose
            // group id matches no group is left out of the grouped view. When either list is
            // empty, the grouped view is not set.
            List<GroupFilterConditionVo> groupFilterConditionList = getFilterGroupOrderList(searchSceneBo);
            List<FilterConditionVo> FilterConditionList = searchSceneVo.getFilterCondition();
            if (CollectionUtils.isNotEmpty(groupFilterConditionList) && CollectionUtils.isNotEmpty(FilterConditionList)) {
                // 遍历分组
                for (GroupFilterConditionVo groupFilterCondition : groupFilterConditionList) {
                    //遍历筛选条件
                    for (FilterConditionVo filterCondition : FilterConditionList) {
                        // 将筛选条件移动到各自的group下
                        if (filterCondition.getGroupId().equals(groupFilterCondition.getGroupId())) {
                            List<FilterConditionVo> filterConditionList = groupFilterCondition.getFilterConditionList();
                            if (CollectionUtils.isEmpty(filterConditionList)) {
                                groupFilterCondition.setFilterConditionList(new ArrayList<>());
                            }
                            groupFilterCondition.getFilterConditionList().add(filterCondition);
                        }
                    }
                }
                // 设置分组筛选条件
                searchSceneVo.setGroupFilterCondition(groupFilterConditionList);

            }
        } else {
            // With grouping off, all conditions sit in one group with id "all".
            searchSceneVo.setGroupFilterCondition(wrapUnGroupFilterCondition(searchSceneVo.getFilterCondition()));
        }
    }


    /**
     * 筛选条件分组设置,各个分组里的filterConditionList未设置
     *
     * @param searchSceneBo
     * @return
     */
    public List<GroupFilterConditionVo> getFilterGroupOrderList(SearchSceneBo searchSceneBo) {
        // Creates one entry per distinct group id, in first-seen order, then sorts by group index,
        // so indexes 3, 1, 2 become 1, 2, 3. Every filter needs a group object, since its index is
        // read. The returned groups have no conditions yet.
        List<GroupFilterConditionVo> filterGroupOrderList = new ArrayList<>(32);
        List<SearchFilterBo> searchFilterList = searchSceneBo.getSearchFilterList();
        Set<String> categorySet = new HashSet<>(32);

        for (SearchFilterBo searchFilterBo : searchFilterList) {
            String groupId = getGroupId(searchFilterBo);
            String groupName = getGroupName(searchFilterBo);
            int groupIndex = searchFilterBo.getFilterGroupBo().getIndex();
            if (categorySet.add(groupId)) {
                filterGroupOrderList.add(new GroupFilterConditionVo(groupId, groupName, groupIndex));
            }
        }
        // 根据groupIndex排序
        Collections.sort(filterGroupOrderList, (GroupFilterConditionVo o1, GroupFilterConditionVo o2) ->
                o1.getGroupIndex() - o2.getGroupIndex());
        return filterGroupOrderList;
    }

    /**
     * Attaches a grouped view to each saved filter scheme as schemeGroupSelectedFilter, editing
     * the list in place. With grouping on, the scheme's selected filters are placed into scene
     * groups by alias, and schemes whose filters fall into no group are removed. With grouping
     * off, the whole selection goes into one "all" group.
     */
    public void categoryMyGroupFilterSchemes(SearchSceneBo searchSceneBo, List<Map<String, Object>> myFilterSchemeList) {
        boolean filterGrpEnable = searchSceneBo.isFilterGrpEnable();
        // Maps each filter alias to its group id; with duplicate aliases the later filter wins.
        Map<String, String> filedAliasGroupIdMap = searchSceneBo.getSearchFilterList().stream().
                collect(Collectors.toMap(row -> getFieldAlias(row), row -> getGroupId(row), (k1, k2) -> k2));
        if (filedAliasGroupIdMap != null) {
            for (int i = 0; i < myFilterSchemeList.size(); i++) {
                Map<String, Object> myFilterScheme = myFilterSchemeList.get(i);
                if (filterGrpEnable) {
                    List<GroupFilterConditionVo> groupFilterConditionList = new TalentSearchApplicationService().getFilterGroupOrderList(searchSceneBo);
                    if (CollectionUtils.isNotEmpty(groupFilterConditionList)) {
                        //组装，并过滤组的属性schemeSelectedFilter
                        List<Map<String, Object>> groupFilterAttchCondition = wrapGroupFilterCondition(groupFilterConditionList, filedAliasGroupIdMap, myFilterScheme);
                        if (CollectionUtils.isNotEmpty(groupFilterAttchCondition)) {
                            myFilterScheme.put("schemeGroupSelectedFilter", groupFilterAttchCondition);
                        } else {
                            // The decrement keeps the index on the scheme that moved into the
                            // removed slot.
                            myFilterSchemeList.remove(i--);
                        }
                    }
                } else {
                    List filterConditionList = (List) myFilterScheme.get("schemeSelectedFilter");
                    myFilterScheme.put("schemeGroupSelectedFilter", wrapUnGroupFilterCondition(filterConditionList));
                }
            }
        }
    }

    /**
     * Builds one map per group with its id and name and appends each selected filter to the group
     * of its alias. Groups that received nothing are dropped. Selected filters without a number,
     * or with an unknown alias, are left out.
     */
    private List<Map<String, Object>> wrapGroupFilterCondition(List<GroupFilterConditionVo> groupFilterConditionList, Map<String, String> filedAliasGroupIdMap, Map<String, Object> item) {
        List<Map<String, Object>> groupsFilterCondition = new ArrayList<>(32);
        for (GroupFilterConditionVo groupFilterConditionItem : groupFilterConditionList) {
            Map<String, Object> group = new HashMap<>();
            group.put("groupId", groupFilterConditionItem.getGroupId());
            group.put("groupName", groupFilterConditionItem.getGroupName());
            groupsFilterCondition.add(group);
        }

        List<Map<String, Object>> schemeSelectedFilter = (List<Map<String, Object>>) item.get("schemeSelectedFilter");
        if (CollectionUtils.isNotEmpty(schemeSelectedFilter)) {
            for (Map<String, Object> selectFilter : schemeSelectedFilter) {
                if (selectFilter.containsKey("number")) {
                    String filedAlias = (String) selectFilter.get("number");
                    String groupId = filedAliasGroupIdMap.get(filedAlias);
                    if (StringUtils.isNotEmpty(groupId)) {
                        for (int i = 0; i < groupsFilterCondition.size(); i++) {
                            Map<String, Object> groupFilterCondition = groupsFilterCondition.get(i);
                            if (groupId.equals(groupFilterCondition.get("groupId"))) {
                                List<Map<String, Object>> filterConditionList = (List<Map<String, Object>>) groupFilterCondition.get("filterConditionList");
                                if (CollectionUtils.isEmpty(filterConditionList)) {
                                    groupFilterCondition.put("filterConditionList", new ArrayList<>());
                                }
                                ((List<Map<String, Object>>) groupFilterCondition.get("filterConditionList")).add(selectFilter);
                            }
                        }
                    }
                }
            }
        }
        //每个filterConditionList为空的group移除
        if (CollectionUtils.isNotEmpty(groupsFilterCondition)) {
            for (int i = 0; i < groupsFilterCondition.size(); i++) {
                List<Map<String, Object>> filterConditionList = (List<Map<String, Object>>) groupsFilterCondition.get(i).get("filterConditionList");
                if (CollectionUtils.isEmpty(filterConditionList)) {
                    // The decrement makes up for the removal, so no group is skipped.
                    groupsFilterCondition.remove(i--);
                }
            }
        }
        return groupsFilterCondition;
    }

    /**
     * Puts the given list, not a copy, into a single group with id "all", the localized name for
     * all and index 0.
     */
    private List<GroupFilterConditionVo> wrapUnGroupFilterCondition(List filterConditionList) {
        List<GroupFilterConditionVo> list = new ArrayList<>();
        String groupName = ResManager.loadKDString("全部", "TalentSearchApplicationService_8", "tdc-tdcs-business");
        GroupFilterConditionVo groupFilterCondition = new GroupFilterConditionVo("all", groupName, 0);
        groupFilterCondition.setFilterConditionList(filterConditionList);
        list.add(groupFilterCondition);
        return list;
    }

    /**
     * 获取快速搜索内容
     *
     * @param sceneId
     * @return
     */
    private List getQuickSearchTextList(Long sceneId) {
        HRPluginProxy<ITalentSearchExtPlugin> pluginProxy = HRPlugInProxyFactory.create(null,
                ITalentSearchExtPlugin.class, "kd.sdk.tdc.tdcs.business.extpoint.search.ITalentSearchExtPlugin", null);
        // The replace-style call returns each extension's result. The first result is used, and
        // null comes back when no extension answers.
        List data = pluginProxy.callReplaceIfPresent(plugin -> {
            if (plugin != null) {
                QuickSearchTextEventArgs eventArgs = new QuickSearchTextEventArgs(sceneId);
                plugin.onQuickSearchTextList(eventArgs);
                return eventArgs.getQuickSearchTextList();
            }
            return null;
        });

        if (CollectionUtils.isNotEmpty(data)) {
            return (List) data.get(0);
        } else {
            return null;
        }
    }


    /**
     * 设置界面打开事件
     *
     * @param pageCache
     */
    public void setPageCacheExpandFilter(IPageCache pageCache, String scene) {
        // Records how the page was opened. Codes 1, 3 and 4 always overwrite; code 2 is written
        // only when no code is set yet, so an earlier code survives a later 2. Other values change
        // nothing.
        if ("1".equals(scene)) {
            pageCache.put("EXPANDFILTERCODE", "1");
        } else if ("2".equals(scene)) {
            String value = pageCache.get("EXPANDFILTERCODE");
            if (HRStringUtils.isEmpty(value)) {
                pageCache.put("EXPANDFILTERCODE", "2");
            }
        } else if ("3".equals(scene)) {
            pageCache.put("EXPANDFILTERCODE", "3");
        } else if ("4".equals(scene)) {
            pageCache.put("EXPANDFILTERCODE", "4");
        }

    }

    /**
     * 打开界面获取
     *
     * @param pageCache
     * @return
     */
    public boolean getPageCacheExpandFilter(IPageCache pageCache) {
        boolean flag = false;
        // The code is removed as it is read, so the configured expand flag applies to one call
        // only, and later calls return false until a code is set again. Each code maps to its own
        // configuration switch, and a missing code gives false.
        String expandFilterCode = pageCache.get("EXPANDFILTERCODE");
        pageCache.remove("EXPANDFILTERCODE");
        if ("1".equals(expandFilterCode)) {
            flag = commCfgParamService.getExpandFilterBySeniorSearch();
        }
        if ("2".equals(expandFilterCode)) {
            flag = commCfgParamService.getExpandFilterBySearch();
        }
        if ("3".equals(expandFilterCode)) {
            flag = commCfgParamService.getExpandFilterByMyAttention();
        }
        if ("4".equals(expandFilterCode)) {
            flag = commCfgParamService.getExpandFilterByMenu();
        }

        return flag;
    }


    /**
     * Reads only the grouped view, so it depends on categoryFilterConditionList having filled that
     * view when the scene was built.
     */
    private List<FilterConditionVo> getAllFilterCondition(SearchSceneVo searchSceneVo) {
        List<FilterConditionVo> filterConditionList = new ArrayList<>();
        List<GroupFilterConditionVo> groupFilterConditionList = searchSceneVo.getGroupFilterCondition();
        if (groupFilterConditionList != null && groupFilterConditionList.size() > 0) {
            for (GroupFilterConditionVo groupFilterCondition : groupFilterConditionList) {
                filterConditionList.addAll(groupFilterCondition.getFilterConditionList());
            }
        }
        return filterConditionList;
    }

    /**
     * Builds the label association request from the front end's map. searchObjId must parse as
     * long, range fields become business objects, and the text and target type are taken through
     * String.valueOf.
     */
    public LabelValCompParam buildLabelValCompParam(Map<String, Object> customParam) {
        LabelValCompParam labelValCompParam = new LabelValCompParam();
        long searchObjId = Long.parseLong(String.valueOf(customParam.get("searchObjId")));
        labelValCompParam.setSearchObjId(searchObjId);
        List<Map<String, Object>> searchRangFieldList = (List<Map<String, Object>>) customParam.get("searchRangFieldList");
        List<SearchRangFieldBo> SearchRangFieldBoList = Lists.newLinkedList();
        if (HRCollUtil.isNotEmpty(searchRangFieldList)) {
            for (Map<String, Object> objectMap : searchRangFieldList) {
                SearchRangFieldBo searchRangFieldBo = new SearchRangFieldBo((String) objectMap.get("rangeNumber"), SearchModeEnum.of((String) objectMap.get("searchMode")));
                SearchRangFieldBoList.add(searchRangFieldBo);
            }
        }
        labelValCompParam.setSearchRangFieldList(SearchRangFieldBoList);
        String associationText = String.valueOf(customParam.get("associationText"));
        labelValCompParam.setInputText(associationText);
        String searchTargetType = String.valueOf(customParam.get("searchTargetType"));
        labelValCompParam.setSearchTargetType(SearchTargetTypeEnum.of(searchTargetType));
        return labelValCompParam;
    }

    /**
     * A failed response gives an empty list. A configured size caps the suggestions. Each becomes
     * a map whose keys match those setPageParm reads back (associationText, associationId,
     * labelFilterProp, fieldAlias), with the key turned into a string.
     */
    public List<Map<String, Object>> buildAnnotationData(HrApiResponse<List<LabelValCompResp>> searchAnnotation) {
        List<Map<String, Object>> dataList = Lists.newArrayList();
        if (searchAnnotation.isSuccess()) {
            // 返回值大小
            String associationDefaultSize = commCfgParamService.getAssociationDefaultSize();
            List<LabelValCompResp> searchAnnotationData = searchAnnotation.getData();

            if (HRStringUtils.isNotEmpty(associationDefaultSize)) {
                if (searchAnnotationData.size() > Integer.parseInt(associationDefaultSize)) {
                    searchAnnotationData = searchAnnotationData.subList(0, Integer.parseInt(associationDefaultSize));
                }
            }

            searchAnnotationData.forEach(labelValCompResp -> {
                Map<String, Object> dataMap = Maps.newHashMap();
                dataMap.put("associationText", labelValCompResp.getDisplayName());
                dataMap.put("associationId", String.valueOf(labelValCompResp.getLabelValKey()));
                dataMap.put("labelFilterProp", labelValCompResp.getLabelFilterProp());
                dataMap.put("fieldAlias", labelValCompResp.getFieldAlias());
                dataList.add(dataMap);
            });
        }
        return dataList;
    }


}
