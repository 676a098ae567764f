/*
 * Serves as the application layer for talent pools, creating a fresh domain service on each call
 * and passing reserve-talent and pool-headcount work to it. It also builds view-only form
 * parameters that open pages inside a parent container. When an employee leaves, it records exit
 * info for that employee's in-pool reserve talents, lowers each affected pool's count and marks
 * matching hrti_reserveresult rows as out of pool. Headcounts can also be rebuilt from a fresh
 * count of in-pool reserve talents, either directly or by dispatching a scheduled job. Apart from
 * the static logger, no state is shared between calls.
 */
package kd.tdc.tdcs.bussiness.application.service;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.tdc.tdcs.bussiness.domain.talentpool.TalentPoolQueryHelper;
import kd.tdc.tdcs.bussiness.domain.talentpool.service.ReserveTalentDomainService;
import kd.tdc.tdcs.bussiness.domain.talentpool.service.TalentPoolDomainService;
import kd.tdc.tdcs.enums.talentpool.InPoolStatusEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 人才池应用服务
 */
public class TalentPoolApplicationService {

    /**
     * Shared static logger; the headcount and departure methods log their inputs and early exits
     * through it.
     */
    private static final Log LOG = LogFactory.getLog(TalentPoolApplicationService.class);

    /**
     * 刷新留任人才在池时间
     */
    public void refreshInPoolTime() {
        // A new domain service is built on every call, so no instance state carries over between
        // this class's methods.
        ReserveTalentDomainService RESERVE_TALENT_SERVICE = new ReserveTalentDomainService();
        RESERVE_TALENT_SERVICE.refreshInPoolTime();
    }

    /**
     * 根据入池单生成留任人才
     * @param entryPoolBillColl 入池单
     */
    public void generateReserveTalentColl(DynamicObject[] entryPoolBillColl) {
        ReserveTalentDomainService RESERVE_TALENT_SERVICE = new ReserveTalentDomainService();
        RESERVE_TALENT_SERVICE.generateReserveTalentColl(entryPoolBillColl);
    }

    /**
     * 根据入池单批量生成留任人才
     * @param batchBill 入池批次
     * @param entryPoolBillColl 入池单
     */
    public void batchGenerateReserveTalentColl(DynamicObject batchBill, List<DynamicObject> entryPoolBillColl) {
        ReserveTalentDomainService RESERVE_TALENT_SERVICE = new ReserveTalentDomainService();
        RESERVE_TALENT_SERVICE.batchGenerateReserveTalentColl(batchBill, entryPoolBillColl);
    }

    /**
     * 根据入池单更新留任人才
     * 
     * @param batchBill 入池批次
     * @param entryPoolBillColl 入池单
     */
    public void updateReserveTalentColl(DynamicObject batchBill, List<DynamicObject> entryPoolBillColl) {
        ReserveTalentDomainService RESERVE_TALENT_SERVICE = new ReserveTalentDomainService();
        RESERVE_TALENT_SERVICE.updateReserveTalentColl(batchBill, entryPoolBillColl);
    }

    /**
     * 根据出池单更新留任人才
     *
     * @param exitPoolBillColl 出池单
     */
    public void updateReserveTalentColl(DynamicObject[] exitPoolBillColl) {
        ReserveTalentDomainService RESERVE_TALENT_SERVICE = new ReserveTalentDomainService();
        RESERVE_TALENT_SERVICE.updateReserveTalentColl(exitPoolBillColl);
    }

    /**
     * 构建人员信息页面弹出参数
     * 
     * @param targetKey 父页面目标区域
     * @param empId 人员信息标识
     * @param pageId 父页面标识
     * @return 表单弹出参数
     */
    public static FormShowParameter buildPersonInfoFSP(String targetKey, long empId, String pageId) {
        // Opens the person info form in view mode inside the parent's targetKey container; the
        // target form reads employee and pageId from its custom parameters.
        FormShowParameter fsp = new FormShowParameter();
        fsp.getOpenStyle().setTargetKey(targetKey);
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        fsp.setStatus(OperationStatus.VIEW);
        fsp.setFormId("tdcs_talentpoolpersoninfo");
        // 人员标识
        fsp.setCustomParam("employee", empId);
        // 父页面标识
        fsp.setCustomParam("pageId", pageId);
        return fsp;
    }

    /**
     * 构建人才池基本信息
     * 
     * @param targetKey 父页面目标区域
     * @param poolId 人才池标识
     * @return 表单弹出参数
     */
    public static FormShowParameter buildTalentPoolInfoFSP(String targetKey, Object poolId) {
        // Same view-only, in-container pattern as the person page, but only the pool id is passed,
        // under the key talentpool.
        FormShowParameter fsp = new FormShowParameter();
        fsp.getOpenStyle().setTargetKey(targetKey);
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        fsp.setStatus(OperationStatus.VIEW);
        fsp.setFormId("tdcs_talentpoolbaseinfo");
        // 人才池标识
        fsp.setCustomParam("talentpool", poolId);
        return fsp;
    }

    /**
     * 构建入池记录
     * 
     * @param targetKey 父页面目标区域
     * @param customMap 自定义参数
     * @return 表单弹出参数
     */
    public static FormShowParameter buildInPoolInfoFSP(String targetKey, Map<String, Object> customMap) {
        FormShowParameter fsp = new FormShowParameter();
        fsp.getOpenStyle().setTargetKey(targetKey);
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        fsp.setStatus(OperationStatus.VIEW);
        fsp.setFormId("tdcs_inpoolinfo");
        // 入池信息相关标识
        fsp.setCustomParams(customMap);
        return fsp;
    }

    /**
     * 构建出池记录
     *
     * @param targetKey 父页面目标区域
     * @param customMap 自定义参数
     * @return 表单弹出参数
     */
    public static FormShowParameter buildOutPoolInfoFSP(String targetKey, Map<String, Object> customMap) {
        FormShowParameter fsp = new FormShowParameter();
        fsp.getOpenStyle().setTargetKey(targetKey);
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        fsp.setStatus(OperationStatus.VIEW);
        fsp.setFormId("tdcs_outpoolinfo");
        // 出池信息相关标识
        fsp.setCustomParams(customMap);
        return fsp;
    }

    /**
     * 构建推荐记录
     * 
     * @param targetKey 父页面目标区域
     * @param customMap 自定义参数
     * @return 表单弹出参数
     */
    public static FormShowParameter buildRecommendInfoFSP(String targetKey, Map<String, Object> customMap) {
        FormShowParameter fsp = new FormShowParameter();
        fsp.getOpenStyle().setTargetKey(targetKey);
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        fsp.setStatus(OperationStatus.VIEW);
        fsp.setFormId("tdcs_recommendinfo");
        // 推荐信息相关标识
        fsp.setCustomParams(customMap);
        return fsp;
    }

    /**
     * 人才池人数 + 1
     * 
     * @param poolId 人才池标识
     */
    public void checkAndAddInPoolNum(long poolId) {
        TalentPoolDomainService TALENT_POOL_SERVICE = new TalentPoolDomainService();
        // The current in-pool count is read before the domain call, so the domain service gets a
        // fresh total and does not compute it itself.
        int inPoolTalentNum = TalentPoolQueryHelper.countInPoolTalentByPoolId(poolId);
        TALENT_POOL_SERVICE.checkAndAddInPoolNum(poolId, inPoolTalentNum);
    }

    /**
     * 按人才池分组增加人才池人数
     * 
     * @param poolSubtractNumMap 人才池标识-留任人才分组
     */
    public void batchAddInPoolNum(Map<Long, List<DynamicObject>> poolSubtractNumMap) {
        TalentPoolDomainService TALENT_POOL_SERVICE = new TalentPoolDomainService();
        // The map is keyed by pool id, and each list holds the reserve talents that count toward
        // that pool.
        TALENT_POOL_SERVICE.batchAddInPoolNum(poolSubtractNumMap);
    }

    /**
     * 人才池人数 - 1
     *
     * @param poolId 人才池标识
     */
    public void checkAndSubtractInPoolNum(long poolId) {
        TalentPoolDomainService TALENT_POOL_SERVICE = new TalentPoolDomainService();
        // Mirrors checkAndAddInPoolNum: the live count is taken first, then passed to the subtract
        // check.
        int inPoolTalentNum = TalentPoolQueryHelper.countInPoolTalentByPoolId(poolId);
        TALENT_POOL_SERVICE.checkAndSubtractInPoolNum(poolId, inPoolTalentNum);
    }

    /**
     * 按人才池分组减少人才池人数
     *
     * @param poolSubtractNumMap 人才池标识-留任人才分组
     */
    public void batchSubtractInPoolNum(Map<Long, List<DynamicObject>> poolSubtractNumMap) {
        TalentPoolDomainService TALENT_POOL_SERVICE = new TalentPoolDomainService();
        TALENT_POOL_SERVICE.batchSubtractInPoolNum(poolSubtractNumMap);
    }

    /**
     * 人员改名更新留任人才姓名
     *
     * @param name 人员姓名
     * @param empId 人员信息标识
     */
    public void updateReserveTalentNameByEmpId(String name, Long empId) {
        ReserveTalentDomainService RESERVE_TALENT_SERVICE = new ReserveTalentDomainService();
        RESERVE_TALENT_SERVICE.updateReserveTalentNameByEmpId(name, empId);
    }

    /**
     * 人员工号变更更新留任人才工号
     *
     * @param number 工号
     * @param empId 人员信息标识
     */
    public void updateReserveTalentNumberByEmpId(String number, Long empId) {
        ReserveTalentDomainService RESERVE_TALENT_SERVICE = new ReserveTalentDomainService();
        RESERVE_TALENT_SERVICE.updateReserveTalentNumberByEmpId(number, empId);
    }

    /**
     * 离任处理离任留任人才
     * 
     * @param employee 员工标识
     * @param billNo 离任单编码
     */
    public void leaveExitPool(Long employee, String billNo) {
        ReserveTalentDomainService RESERVE_TALENT_SERVICE = new ReserveTalentDomainService();
        TalentPoolDomainService TALENT_POOL_SERVICE = new TalentPoolDomainService();
        // Only the employee's in-pool reserve talents are returned; if there are none, neither the
        // pool counts nor hrti_reserveresult are touched.
        DynamicObject[] dys = RESERVE_TALENT_SERVICE.queryInPoolTalentByEmp(employee);
        if (dys != null && dys.length >= 1) { //如果查询到数据
            LOG.info("TalentPoolApplicationService.leaveExitPool execute info : dys = {}", Arrays.stream(dys).map(item -> item.getLong("id")).collect(Collectors.toList()));
            // Exit info is saved with the departure bill number before any pool count changes.
            RESERVE_TALENT_SERVICE.saveExitPoolInfo(dys, billNo);
            // Records are grouped by pool, so an employee with two in-pool records in pool 10
            // gives {10: [r1, r2]}, and pool 10 is reduced for both.
            Map<Long, List<DynamicObject>> group = Arrays.stream(dys).collect(Collectors.groupingBy(e -> e.getLong("talentpool.id")));
            TALENT_POOL_SERVICE.batchSubtractInPoolNum(group);
            // 根据员工id，查询留任结果表对应的数据，并更新在池状态为已出池
            HRBaseServiceHelper RESERVE_RESULT_HELPER = new HRBaseServiceHelper("hrti_reserveresult");
            String selectField = String.join(",", "employee", "modifier", "modifytime", "inpoolstatus", "outofpooldate", "poolname");
            // Both filters apply together, so only result rows for this employee that are still in
            // pool are loaded and changed.
            DynamicObject[] reserveResultDys = RESERVE_RESULT_HELPER.load(selectField, new QFilter[]{
                    new QFilter("employee", "=", employee),
                    new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus())
            });
            if (HRArrayUtils.isNotEmpty(reserveResultDys)) {
                // One timestamp and the current user are used for every row, so outofpooldate and
                // modifytime match across the batch.
                long currUserId = RequestContext.get().getCurrUserId();
                Date currentDate = new Date();
                for (DynamicObject reserveResultDy : reserveResultDys) {
                    reserveResultDy.set("inpoolstatus", InPoolStatusEnum.OUT_POOL.getStatus());
                    reserveResultDy.set("outofpooldate", currentDate);
                    reserveResultDy.set("modifytime", currentDate);
                    reserveResultDy.set("modifier", currUserId);
                }
                // All changed rows are written in a single update, and only when at least one row
                // matched.
                RESERVE_RESULT_HELPER.update(reserveResultDys);
            }
        } else {
            LOG.info("TalentPoolApplicationService.leaveExitPool execute info : dys is null");
        }
    }

    public Map<Long, Map<String, Object>> queryRecommendInfoByIds(String selectField, List<Long> recommendIds) {
        // Calls the ITALPService service in the talp app by name; the result is cast without a
        // check to a map of maps keyed by Long.
        return (Map<Long, Map<String, Object>>) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService", "queryRecommendInfoByIds", new Object[]{selectField, recommendIds});
    }

    /**
     * 保存人才池
     * 
     * @param poolDy 人才池数据
     */
    public void savePoolDy(DynamicObject poolDy) {
        TalentPoolDomainService TALENT_POOL_SERVICE = new TalentPoolDomainService();
        TALENT_POOL_SERVICE.save(poolDy);
    }

    /**
     * 根据员工标识查询留任人才记录
     * 
     * @param employeeId 员工标识
     * @param selectProperties 查询字段
     * @param orderBy 排序
     * @param filter 过滤条件
     * @return 留任人才记录
     */
    public DynamicObject[] getReserveTalentByEmployeeId(long employeeId, String selectProperties, String orderBy, QFilter filter) {
        ReserveTalentDomainService RESERVE_TALENT_SERVICE = new ReserveTalentDomainService();
        return RESERVE_TALENT_SERVICE.getReserveTalentByEmployeeId(employeeId, selectProperties, orderBy, filter);
    }

    /**
     * 更新人才池-在池数
     * 
     * @param poolIds 人才池标识列表
     */
    public void updateInPoolNum(List<Long> poolIds) {
        // A null or empty list returns before any query, so no pool is saved.
        if (poolIds == null || poolIds.isEmpty()) {
            LOG.info("TalentPoolApplicationService.updateInPoolNum : poolIds is null");
            return;
        }
        LOG.info("TalentPoolApplicationService.updateInPoolNum : poolIds = {}", poolIds);
        TalentPoolDomainService talentPoolService = new TalentPoolDomainService();
        // Only id and inpoolnum are loaded; ids with no matching pool drop out here.
        DynamicObject[] pools = talentPoolService.query("id,inpoolnum", new QFilter[]{new QFilter("id", "in", poolIds)});
        if (pools == null || pools.length < 1) {
            LOG.info("TalentPoolApplicationService.updateInPoolNum : talent pool not found");
            return;
        }
        // Only ids of pools that exist are used to filter the reserve talents.
        Set<Long> queryPoolSet = Arrays.stream(pools).map(pool -> pool.getLong("id")).collect(Collectors.toSet());
        LOG.info("TalentPoolApplicationService.updateInPoolNum : queryPoolSet = {}", queryPoolSet);
        ReserveTalentDomainService reserveTalentService = new ReserveTalentDomainService();
        QFilter inPoolFilter = new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus());
        QFilter talentPoolFilter = new QFilter("talentpool", "in", queryPoolSet);
        DynamicObject[] reserveTalents = reserveTalentService.queryByFilters("id,talentpool",new QFilter[] {
            inPoolFilter,
            talentPoolFilter
        });
        // Each in-pool record adds 1 to its pool's entry, so pool 10 with three in-pool talents
        // maps to 10 -> 3.
        Map<Long, Integer> inPoolNumMap = Arrays.stream(reserveTalents).collect(Collectors.groupingBy(e -> e.getLong("talentpool.id"), Collectors.summingInt(e -> 1)));
        LOG.info("TalentPoolApplicationService.updateInPoolNum : inPoolNumMap = {}", inPoolNumMap);
        for (DynamicObject pool : pools) {
            // A pool with no in-pool talents is missing from the map and is set to 0, so an old
            // count is not kept.
            pool.set("inpoolnum", inPoolNumMap.getOrDefault(pool.getLong("id"), 0));
        }
        // Every loaded pool is saved in one call, including those reset to 0.
        talentPoolService.save(pools);
    }

    /**
     * 查询全部人才池
     * 
     * @param selectProperties 所选字段
     * @return 全部人才池数据
     */
    public DynamicObject[] queryAllPools(String selectProperties) {
        TalentPoolDomainService talentPoolService = new TalentPoolDomainService();
        // The id > 0 filter matches every pool row with a positive id, so this reads all pools.
        return talentPoolService.query(selectProperties, new QFilter[]{new QFilter("id", ">", 0L)});
    }

    public void runUpdateInPoolNumSchedule(List<Long> poolIds) {
        LOG.info("TalentPoolApplicationService.runUpdateInPoolNumSchedule execute info : start");
        // 设置传给定时任务的参数（人才池id用逗号拼接）
        Map<String, Object> jobParams = new HashMap<>();
        // The job gets ids as one comma-joined string, e.g. [1, 2, 3] becomes "1,2,3"; a null list
        // gives a null value.
        jobParams.put("poolIds", StringUtils.join(poolIds, ","));
        // 开始设置定时任务
        JobInfo jobInfo = new JobInfo();
        jobInfo.setScheduleId("5FFO/90BOU5L");
        jobInfo.setId("5FFF8N0N/DV+");
        jobInfo.setNumber("talp_updateinpoolnum_SKDJ_S");
        jobInfo.setJobType(JobType.BIZ);
        jobInfo.setParams(jobParams);
        jobInfo.setAppId("talp");
        // The scheduler runs the named task class with jobParams; that task reads the poolIds
        // string.
        jobInfo.setTaskClassname("kd.tdc.talp.formplugin.task.TalentPoolHeadCountUpdateTask");
        // Marks the job as able to run concurrently with other runs of it.
        jobInfo.setRunConcurrently(true);
        // Hands the job to the scheduler, so the counts are not updated inside this method.
        JobClient.dispatch(jobInfo);
    }
}
