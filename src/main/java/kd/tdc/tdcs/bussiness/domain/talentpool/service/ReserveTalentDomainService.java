/*
 * Reads and writes reserve talent records (tdcs_reservetalent) and their result records
 * (hrti_reserveresult) through two static helpers, and keeps no other state. The entry flows turn
 * each bill into one talent and one matching result, then save all talents and all results in two
 * batch calls. The exit flows load talents by id, stamp the out-of-pool fields, recompute the
 * in-pool duration up to the exit date and set the out-of-pool status. They then close the open
 * result found under the same pool name plus employee id. The remaining methods recompute
 * durations for every in-pool talent, sync name and number from the employee, close talents from a
 * leave bill's end date, and run plain queries.
 */
package kd.tdc.tdcs.bussiness.domain.talentpool.service;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.common.constants.talentpool.reservetalent.ReserveTalentConstant;
import kd.tdc.tdcs.common.util.CommonUtils;
import kd.tdc.tdcs.enums.talentpool.InPoolStatusEnum;

/**
 * @Description 人才储备的领域服务类（用于操作实体：人才储备，人才储备结果）
 **/
public class ReserveTalentDomainService implements ReserveTalentConstant {

    /**
     * Used only by saveExitPoolInfo, to log a missing bill number as an error and to log the ids
     * it is about to save.
     */
    private static final Log LOG = LogFactory.getLog(ReserveTalentDomainService.class);

    /**
     * 人才储备服务帮助类
     */
    private static final HRBaseServiceHelper RESERVE_TALENT_HELPER = new HRBaseServiceHelper("tdcs_reservetalent");

    /**
     * 人才储备结果服务帮助类
     */
    private static final HRBaseServiceHelper RESERVE_RESULT_HELPER =
        new HRBaseServiceHelper("hrti_reserveresult");

    /**
     * 生成人才储备空实体
     *
     * @return 人才储备空实体
     */
    public DynamicObject generateEmptyDynamicObject() {
        // Returns a new, unsaved talent object; the entry flows fill it through
        // buildReserveTalentDy before saving it.
        return RESERVE_TALENT_HELPER.generateEmptyDynamicObject();
    }

    /**
     * 查询所有在池的人才储备，用于更新入池时长
     *
     * @return 在池的人才储备
     */
    public DynamicObject[] queryInPoolReserveTalent() {
        // Loads only the fields refreshInPoolTime reads or writes: intopooldate as input,
        // inpooltime, modifier and modifytime as outputs, and id so the later update can find each
        // row.
        return RESERVE_TALENT_HELPER.query(
            String.join(",", "id", "inpooltime",
                "modifier", "modifytime", "intopooldate"),
            new QFilter[] {
                new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus()),
            });
    }

    /**
     * 查询员工所有在池的人才储备
     *
     * @return 在池的人才储备
     */
    public DynamicObject[] queryInPoolTalentByEmp(Long employee) {
        QFilter qFilter = new QFilter("employee", "=", employee);
        QFilter inPoolStatusQFilter = new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus());

        // Both filters must hold, so only this employee's talents that are still in pool come
        // back, with the pool, group and out-of-pool fields a caller needs to close them.
        return RESERVE_TALENT_HELPER.query(
                String.join(",", "id", "group",
        "talentpool", "outofpooltype", "outofpooldate", "outofpoolreason", "inpoolstatus"),
        new QFilter[] {
            qFilter,inPoolStatusQFilter
        });

    }

    /**
     * 保存人才储备
     *
     * @param reserveTalent 人才储备
     */
    public void saveReserveTalent(DynamicObject[] reserveTalent) {
        // Saves the new talents built by the entry flows; loaded talents that were changed in
        // place go through updateReserveTalent instead.
        RESERVE_TALENT_HELPER.save(reserveTalent);
    }

    /**
     * 更新人才储备
     *
     * @param reserveTalent 人才储备
     */
    public void updateReserveTalent(DynamicObject[] reserveTalent) {
        // Writes back objects that were loaded with their ids, as refreshInPoolTime and both exit
        // flows do after changing fields in place.
        RESERVE_TALENT_HELPER.updateDatas(reserveTalent);
    }

    /**
     * 根据人才储备ID集合查询人才储备
     *
     * @param reserveTalentIds 人才储备ID集合
     * @return 人才储备
     */
    public DynamicObject[] queryReserveTalentByIds(String selectFields, Collection<Long> reserveTalentIds) {
        // The in filter takes the whole id collection; the exit flows pass their mapping's key
        // set, so each talent is loaded once even when several bill entries name it. selectFields
        // must list every field the caller later reads or sets.
        return RESERVE_TALENT_HELPER.query(selectFields, new QFilter[] {
            new QFilter("id", "in", reserveTalentIds)
        });
    }

    /**
     * 批量更新人才储备入池时长
     */
    public void refreshInPoolTime() {
        // The same array is changed in place and then written back, so exactly the rows this query
        // returned are updated; if none are in pool, the loop does nothing.
        DynamicObject[] inPoolReserveTalent = this.queryInPoolReserveTalent();

        // One timestamp and one user serve the whole batch, so every row gets the same modifytime.
        // The date is not truncated here, so modifytime keeps the time of day.
        Date currDate = new Date();
        long currUserId = RequestContext.get().getCurrUserId();

        // Duration counts both end days: if dayDiff returns 9 (entry on the 1st, run on the 10th),
        // inpooltime becomes 10, and a talent that entered today gets 1. The long value is turned
        // into an int through its decimal string, so a count outside the int range would throw
        // NumberFormatException.
        Arrays.stream(inPoolReserveTalent).forEach(reserveTalent -> {
            // 获取入池日期
            Date intoPoolDate = reserveTalent.getDate("intopooldate");
            // 计算入池时长 = 当前日期 - 入池日期 + 1
            long inPoolTime = CommonUtils.dayDiff(intoPoolDate, currDate) + 1;
            // 设置入池时长
            reserveTalent.set("inpooltime", Integer.parseInt(String.valueOf(inPoolTime)));
            // 设置修改人
            reserveTalent.set("modifier", currUserId);
            // 设置修改时间
            reserveTalent.set("modifytime", currDate);
        });

        // 更新人才储备
        this.updateReserveTalent(inPoolReserveTalent);
    }

    /**
     * 保存人才储备及人才储备结果
     *
     * @param entryPoolBillColl 入池通知单
     */
    public void generateReserveTalentColl(DynamicObject[] entryPoolBillColl) {

        // Truncated to the day, so createtime and modifytime on both talents and results hold the
        // date only.
        Date currDate = HRDateTimeUtils.truncateDate(new Date());
        // The current user is recorded as both creator and modifier on every talent and result
        // built below.
        long currUserId = RequestContext.get().getCurrUserId();

        // 人才储备集合
        DynamicObjectCollection collection = new DynamicObjectCollection();
        // 人才储备结果集合
        DynamicObjectCollection resultCollection = new DynamicObjectCollection();
        // Each bill yields exactly one talent and one result, so the two collections grow in step.
        // buildReserveTalentDy must run first, because buildReserveResultDy copies employee, pool
        // and entry date from the talent it has just filled.
        Arrays.stream(entryPoolBillColl).forEach(entryExitPoolBill -> {
            // 人才储备
            DynamicObject reserveTalent = this.generateEmptyDynamicObject();
            // 人才储备结果
            DynamicObject talentResult = RESERVE_RESULT_HELPER.generateEmptyDynamicObject();
            // 构建人才储备
            this.buildReserveTalentDy(currDate, currUserId, entryExitPoolBill, reserveTalent);
            // 构建人才储备结果
            this.buildReserveResultDy(currDate, currUserId, talentResult, reserveTalent);
            // 入池单据号
            reserveTalent.set("intobillno", entryExitPoolBill.get("billno"));

            // Recommendation rows on the bill are copied field by field into new rows of the
            // talent's own entryentity; batchGenerateReserveTalentColl makes no such copy.
            DynamicObjectCollection recommendInfoEntity =
                    entryExitPoolBill.getDynamicObjectCollection("entryentity");

            // A null or empty recommendation list skips the copy, so the talent is saved with no
            // recommendation rows.
            if(!CollectionUtils.isEmpty(recommendInfoEntity)){
                DynamicObjectCollection entryEntity =
                        reserveTalent.getDynamicObjectCollection("entryentity");
                recommendInfoEntity.forEach(item->{
                    // addNew appends a row to the talent's own entry collection, so the copied
                    // rows travel with the talent when it is saved.
                    DynamicObject dynamicObject = entryEntity.addNew();
                    dynamicObject.set("recommendid",item.get("recommendid"));
                    dynamicObject.set("recommendsource",item.get("recommendsource"));
                    dynamicObject.set("recommendintopool",item.get("recommendintopool"));
                    dynamicObject.set("recommendemp",item.get("recommendemp"));
                    dynamicObject.set("recommenddate",item.get("recommenddate"));
                    dynamicObject.set("recommendreason",item.get("recommendreason"));
                });
            }
            // 新增人才储备，添加到人才储备集合
            collection.add(reserveTalent);
            // 新增人才储备结果，添加到人才储备结果集合
            resultCollection.add(talentResult);
        });

        // 保存人才储备
        this.saveReserveTalent(collection.toArray(new DynamicObject[0]));
        // 保存人才储备结果
        RESERVE_RESULT_HELPER.save(resultCollection);
    }

    /**
     * Builds talents and results the same way as generateReserveTalentColl, but for a list of
     * entries under one batch bill. Every talent takes the batch bill's billno as its intobillno,
     * and no recommendation rows are copied.
     */
    public void batchGenerateReserveTalentColl(DynamicObject batchBill, List<DynamicObject> entryPoolBillColl) {
        Date currDate = HRDateTimeUtils.truncateDate(new Date());
        long currUserId = RequestContext.get().getCurrUserId();
        // 人才储备集合
        DynamicObjectCollection collection = new DynamicObjectCollection();
        // 人才储备结果集合
        DynamicObjectCollection resultCollection = new DynamicObjectCollection();
        entryPoolBillColl.forEach(entryExitPoolBill -> {
            // 人才储备
            DynamicObject reserveTalent = this.generateEmptyDynamicObject();
            // 人才储备结果
            DynamicObject talentResult = RESERVE_RESULT_HELPER.generateEmptyDynamicObject();
            // 构建人才储备
            this.buildReserveTalentDy(currDate, currUserId, entryExitPoolBill, reserveTalent);
            // 构建人才储备结果
            this.buildReserveResultDy(currDate, currUserId, talentResult, reserveTalent);
            // 入池单据号
            reserveTalent.set("intobillno", batchBill.get("billno"));

            // 新增人才储备，添加到人才储备集合
            collection.add(reserveTalent);
            // 新增人才储备结果，添加到人才储备结果集合
            resultCollection.add(talentResult);
        });
        // 保存人才储备
        this.saveReserveTalent(collection.toArray(new DynamicObject[0]));
        // 保存人才储备结果
        RESERVE_RESULT_HELPER.save(resultCollection);
    }

    /**
     * 保存人才储备
     *
     * @param batchBill 退出人才池单
     * @param entryPoolBillColl 退出人才池分录
     */
    public void updateReserveTalentColl(DynamicObject batchBill, List<DynamicObject> entryPoolBillColl) {
        // Exit flow for a batch exit bill. The date is truncated, so modifytime on talents and
        // results holds the date only.
        Date currDate = HRDateTimeUtils.truncateDate(new Date());
        long currUserId = RequestContext.get().getCurrUserId();
        // 退出人才池单分录
        Map<Long, DynamicObject> entryExitPoolBillMapping = entryPoolBillColl.stream()
                .collect(Collectors.toMap(item -> item.getLong("reservetalent_id"), item -> item, (v1, v2) -> v2));

        // Entries are keyed by reservetalent_id, and a duplicate keeps the later entry (v2), so
        // only one exit is applied per talent. For example, entries E1 and E2 that both name
        // talent 7 leave only E2 in the map.
        Set<Long> reserveTalentIds = entryExitPoolBillMapping.keySet();

        // The out-of-pool fields and inpooltime are overwritten below. intopooldate is read for
        // the duration, and employee and talentpool are read to find the matching result.
        String fields = String.join(",", "id", "employee", "inpoolstatus",
                        "talentpool", "outofpooltype", "outofpoolreason", "outofbillno",
                        "inpooltime", "outofpooldate", "intopooldate", "modifier", "modifytime");

        // Ids that have no talent row are absent from the result, so their bill entries are never
        // applied.
        DynamicObject[] reserveTalentInfo = queryReserveTalentByIds(fields,reserveTalentIds);

        //退出人才池单关联员工ids
        List<Long> empIds = Arrays.stream(reserveTalentInfo)
                .map(item -> item.getLong("employee.id")).collect(Collectors.toList());

        // These result fields are enough to match a result by pool name and employee and to write
        // the exit date, status and modifier back to it.
        String selectField = String.join(",", "employee","inpoolstatus",
                "outofpooldate","poolname","modifier","modifytime");

        //入才储备结果查询
        DynamicObject[] reserveResultDys = RESERVE_RESULT_HELPER.load(selectField,
                new QFilter[]{new QFilter("employee", "in", empIds),
                        new QFilter("inpoolstatus","=",InPoolStatusEnum.IN_POOL.getStatus())});

        // Results are keyed by poolname followed by the employee id, the same string built later
        // from the talent's talentpool.name and employee.id. For example, pool "Sales" and
        // employee 42 give "Sales42". Only in-pool results were loaded, and for a duplicate key
        // the first one loaded is kept, so at most one result per key is closed.
        Map<String, DynamicObject> empPoolMap =
                Arrays.stream(reserveResultDys).collect(Collectors
                        .toMap(item -> item.getString("poolname")+item.getLong("employee.id") ,
                                item -> item,
                                (v1, v2) -> v1));

        // 人才储备结果集合
        DynamicObjectCollection resultCollection = new DynamicObjectCollection();

        // Every loaded talent id came from the mapping's keys, so the lookup by the talent's id
        // finds its bill entry.
        Arrays.stream(reserveTalentInfo).forEach(reserveTalent -> {
            // The out-of-pool fields come from the entry, except outofbillno, which is the batch
            // bill's number. The duration ends at the entry's exit date instead of today: an exit
            // 9 days after entry gives inpooltime 10, with the same int conversion as
            // refreshInPoolTime.
            DynamicObject entryExitPoolBill = entryExitPoolBillMapping.get(reserveTalent.getLong("id"));

            // 设置修改人
            reserveTalent.set("modifier", currUserId);
            // 设置修改时间
            reserveTalent.set("modifytime", currDate);
            // 出池单据号
            reserveTalent.set("outofbillno", batchBill.get("billno"));
            // 出池类型
            reserveTalent.set("outofpooltype", entryExitPoolBill.get("outofpooltype"));
            // 出池日期
            reserveTalent.set("outofpooldate", entryExitPoolBill.get("outofpooldate"));
            // 出池原因
            reserveTalent.set("outofpoolreason", entryExitPoolBill.get("outofpoolreason"));
            // 出池日期
            Date outOfPoolDate = entryExitPoolBill.getDate("outofpooldate");
            // 获取入池日期
            Date intoPoolDate = reserveTalent.getDate("intopooldate");
            // 计算入池时长 = 出池日期 - 入池日期 + 1
            long inPoolTime = CommonUtils.dayDiff(intoPoolDate, outOfPoolDate) + 1;
            // 设置入池时长
            reserveTalent.set("inpooltime", Integer.parseInt(String.valueOf(inPoolTime)));
            // 设置入池状态为出池
            reserveTalent.set("inpoolstatus", InPoolStatusEnum.OUT_POOL.getStatus());

            // employee.id and talentpool.name rebuild the empPoolMap key. A talent with no open
            // result under that key is still closed, and no result is touched.
            long empId = reserveTalent.getLong("employee.id");
            String poolName = reserveTalent.getString("talentpool.name");
            //更新入才储备结果
            DynamicObject reserveResult = empPoolMap.get(poolName+empId);
            // Only matched results are collected, so resultCollection may stay empty.
            if(reserveResult !=null){
                reserveResult.set("outofpooldate",reserveTalent.get("outofpooldate"));
                reserveResult.set("inpoolstatus",InPoolStatusEnum.OUT_POOL.getStatus());
                // 设置修改人
                reserveResult.set("modifier", currUserId);
                // 设置修改时间
                reserveResult.set("modifytime", currDate);
                resultCollection.add(reserveResult);
            }
        });

        // 更新人才储备
        this.updateReserveTalent(reserveTalentInfo);

        // Talents are written first. The result update runs only when at least one result matched.
        if(HRCollUtil.isNotEmpty(resultCollection)){
            RESERVE_RESULT_HELPER.update(resultCollection.toArray(new DynamicObject[0]));
        }

    }

    /**
     * 构建人才储备结果
     *
     * @param currDate    当前日期
     * @param currUserId  当前用户
     * @param talentResult  talentResult
     * @param reserveTalent reserveTalentDy
     */
    private void buildReserveResultDy(Date currDate, long currUserId,
                                      DynamicObject talentResult, DynamicObject reserveTalent) {
        // 创建人
        talentResult.set("creator", currUserId);
        // 创建时间
        talentResult.set("createtime", currDate);
        // 修改人
        talentResult.set("modifier", currUserId);
        // 修改时间
        talentResult.set("modifytime", currDate);
        // 人员
        talentResult.set("employee", reserveTalent.get("employee"));
        // 人才池名称
        talentResult.set("poolname", reserveTalent.get("talentpool.name"));
        // 人才池
        talentResult.set("poolid", reserveTalent.get("talentpool_id"));
        // 入池日期
        talentResult.set("intopooldate", reserveTalent.get("intopooldate"));
        // 入池状态
        talentResult.set("inpoolstatus", InPoolStatusEnum.IN_POOL.getStatus());
    }

    /**
     * 构建人才储备
     *
     * @param currDate    当前日期
     * @param currUserId  当前用户
     * @param entryExitPoolBill  入池通知单
     * @param reserveTalent       人才储备
     */
    private void buildReserveTalentDy(Date currDate, long currUserId,
                                      DynamicObject entryExitPoolBill, DynamicObject reserveTalent) {
        // 人才姓名
        reserveTalent.set("name", entryExitPoolBill.getString("employee.name"));
        // 人才工号
        reserveTalent.set("number", entryExitPoolBill.getString("employee.empnumber"));
        // 创建人
        reserveTalent.set("creator", currUserId);
        // 创建时间
        reserveTalent.set("createtime", currDate);
        // 修改人
        reserveTalent.set("modifier", currUserId);
        // 修改时间
        reserveTalent.set("modifytime", currDate);
        // 人才档案
        reserveTalent.set("talentfile", entryExitPoolBill.get("talentfile"));
        // 员工任职经历
        reserveTalent.set("empposrel", entryExitPoolBill.get("empposrel"));
        // 员工
        reserveTalent.set("employee", entryExitPoolBill.get("employee"));
        // 是否有效
        reserveTalent.set("enable", "1");
        // 数据状态
        reserveTalent.set("status", "C");
        // 人才池
        Object talentPool = entryExitPoolBill.get("talentpool");
        // The pool value is copied exactly as the bill holds it. org and group are read from it
        // only when it is a loaded DynamicObject; otherwise both stay unset.
        reserveTalent.set("talentpool", talentPool);
        // 人才管理组织
        if (talentPool instanceof DynamicObject) {
            // The talent's org is the pool's createorg, not an organisation taken from the bill.
            reserveTalent.set("org", ((DynamicObject) talentPool).get("createorg"));
            reserveTalent.set("group", ((DynamicObject) talentPool).get("group"));
        }
        // 当前匹配度
        reserveTalent.set("currmatchdegree", entryExitPoolBill.get("currmatchdegree"));
        // 目标岗位能力报告
        reserveTalent.set("targetcompetency", entryExitPoolBill.get("targetcompetency"));
        // 入池上级
        reserveTalent.set("supervisor", entryExitPoolBill.get("supervisor"));
        // 入池类型
        reserveTalent.set("intopooltype", entryExitPoolBill.get("intopooltype"));
        // 入池原因
        reserveTalent.set("intopoolreason", entryExitPoolBill.get("intopoolreason"));
        // 入池日期
        Date intoPoolDate = entryExitPoolBill.getDate("intopooldate");
        // This date is the one buildReserveResultDy copies to the result and the exit flows later
        // read to compute the final duration.
        reserveTalent.set("intopooldate", intoPoolDate);
        // 入池时长
        long inPoolTime = CommonUtils.dayDiff(intoPoolDate, currDate) + 1;
        // Counts from the entry date to today, both days included: an entry dated today gives 1 if
        // dayDiff returns 0. Here the long is set directly, without the int conversion the other
        // duration paths use.
        reserveTalent.set("inpooltime", inPoolTime);
        // 入池状态
        reserveTalent.set("inpoolstatus", InPoolStatusEnum.IN_POOL.getStatus());
    }

    /**
     * 保存人才储备及人才储备结果
     *
     * @param exitPoolBillColl 退出申请单
     */
    public void updateReserveTalentColl(DynamicObject[] exitPoolBillColl) {
        // Exit flow for individual exit bills. Each bill is both the entry mapped to its talent
        // and the source of outofbillno, whereas the batch overload takes billno from one batch
        // bill.
        Date currDate = HRDateTimeUtils.truncateDate(new Date());
        long currUserId = RequestContext.get().getCurrUserId();
        // 退出申请单退出申请单分录
        Map<Long, DynamicObject> entryExitPoolBillMapping = Arrays.stream(exitPoolBillColl)
            .collect(Collectors.toMap(item -> item.getLong("reservetalent_id"), item -> item, (v1, v2) -> v2));

        // Keys come from reservetalent_id, and a duplicate keeps the later bill, exactly as in the
        // batch overload.
        Set<Long> reserveTalentIds = entryExitPoolBillMapping.keySet();

        String fields = String.join(",", "id", "employee", "inpoolstatus",
            "talentpool", "outofpooltype", "outofpoolreason", "outofbillno",
            "inpooltime", "outofpooldate", "intopooldate", "modifier", "modifytime");

        // Talents whose ids match no row are skipped, together with their bills.
        DynamicObject[] reserveTalentInfo = queryReserveTalentByIds(fields,reserveTalentIds);

        //退出申请单关联员工ids
        List<Long> empIds = Arrays.stream(reserveTalentInfo)
            .map(item -> item.getLong("employee.id")).collect(Collectors.toList());

        String selectField = String.join(",", "employee","inpoolstatus",
            "outofpooldate","poolname","modifier","modifytime");

        //入才储备结果查询
        DynamicObject[] reserveResultDys = RESERVE_RESULT_HELPER.load(selectField,
                new QFilter[]{new QFilter("employee", "in", empIds),
                        new QFilter("inpoolstatus","=",InPoolStatusEnum.IN_POOL.getStatus())});

        // Same pool-name-plus-employee-id key as in the batch overload; the first loaded result
        // wins on a duplicate key.
        Map<String, DynamicObject> empPoolMap =
                Arrays.stream(reserveResultDys).collect(Collectors
                        .toMap(item -> item.getString("poolname")+item.getLong("employee.id") ,
                                item -> item,
                                (v1, v2) -> v1));

        // 人才储备结果集合
        DynamicObjectCollection resultCollection = new DynamicObjectCollection();

        // Each talent gets its own bill's billno as outofbillno; the duration runs from
        // intopooldate to the bill's outofpooldate, counting both days.
        Arrays.stream(reserveTalentInfo).forEach(reserveTalent -> {
            DynamicObject entryExitPoolBill = entryExitPoolBillMapping.get(reserveTalent.getLong("id"));

            // 设置修改人
            reserveTalent.set("modifier", currUserId);
            // 设置修改时间
            reserveTalent.set("modifytime", currDate);
            // 出池单据号
            reserveTalent.set("outofbillno", entryExitPoolBill.get("billno"));
            // 出池类型
            reserveTalent.set("outofpooltype", entryExitPoolBill.get("outofpooltype"));
            // 出池日期
            reserveTalent.set("outofpooldate", entryExitPoolBill.get("outofpooldate"));
            // 出池原因
            reserveTalent.set("outofpoolreason", entryExitPoolBill.get("outofpoolreason"));
            // 出池日期
            Date outOfPoolDate = entryExitPoolBill.getDate("outofpooldate");
            // 获取入池日期
            Date intoPoolDate = reserveTalent.getDate("intopooldate");
            // 计算入池时长 = 出池日期 - 入池日期 + 1
            long inPoolTime = CommonUtils.dayDiff(intoPoolDate, outOfPoolDate) + 1;
            // 设置入池时长
            reserveTalent.set("inpooltime", Integer.parseInt(String.valueOf(inPoolTime)));
            // 设置入池状态为出池
            reserveTalent.set("inpoolstatus", InPoolStatusEnum.OUT_POOL.getStatus());

            // A talent whose pool name and employee id match no open result is closed on its own.
            long empId = reserveTalent.getLong("employee.id");
            String poolName = reserveTalent.getString("talentpool.name");
            //更新入才储备结果
            DynamicObject reserveResult = empPoolMap.get(poolName+empId);
            if(reserveResult !=null){
                reserveResult.set("outofpooldate",reserveTalent.get("outofpooldate"));
                reserveResult.set("inpoolstatus",InPoolStatusEnum.OUT_POOL.getStatus());
                // 设置修改人
                reserveResult.set("modifier", currUserId);
                // 设置修改时间
                reserveResult.set("modifytime", currDate);
                resultCollection.add(reserveResult);
            }
        });

        // 更新人才储备
        this.updateReserveTalent(reserveTalentInfo);

        // The result update is skipped when no open result matched any talent.
        if(HRCollUtil.isNotEmpty(resultCollection)){
            RESERVE_RESULT_HELPER.update(resultCollection.toArray(new DynamicObject[0]));
        }

    }

    /**
     * 更新人才储备中的姓名
     *
     * @param name  姓名
     * @param empId 员工id
     */
    public void updateReserveTalentNameByEmpId(String name, Long empId) {
        // The != filter skips rows that already hold this name, so only rows that change are
        // loaded and saved.
        QFilter idQFilter = new QFilter("employee.id", "=", empId);
        QFilter diffNameQFilter = new QFilter("name", "!=", name);
        // Only id, employee.id and name are loaded; the objects are saved back after the name is
        // replaced.
        DynamicObject[] result = RESERVE_TALENT_HELPER.query("id,employee.id,name", new QFilter[] {idQFilter, diffNameQFilter});
        // With no differing rows nothing is saved.
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("name", name));
            RESERVE_TALENT_HELPER.save(result);
        }
    }

    /**
     * 更新人才储备中的工号
     *
     * @param number  工号
     * @param empId 员工id
     */
    public void updateReserveTalentNumberByEmpId(String number, Long empId) {
        // Same pattern as the name sync, applied to number: only rows whose number differs are
        // loaded, changed and saved.
        QFilter idQFilter = new QFilter("employee.id", "=", empId);
        QFilter diffNumberQFilter = new QFilter("number", "!=", number);
        DynamicObject[] result = RESERVE_TALENT_HELPER.query("id,employee.id,number", new QFilter[] {idQFilter, diffNumberQFilter});
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("number", number));
            RESERVE_TALENT_HELPER.save(result);
        }
    }

    /**
     * 保存人才储备出池信息
     *
     * @param dys 人才储备集合
     * @param billNo 离职单据号
     */
    public void saveExitPoolInfo(DynamicObject[] dys, String billNo) {
        // An empty bill number logs an error and returns before any talent is changed or saved.
        if(HRStringUtils.isEmpty(billNo)) {
            LOG.error("ReserveTalentDomainService.saveExitPoolInfo execute error : billNo is null");
            return;
        }
        // 查询离职申请单信息
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("htm_quitapplybasebill");
        QFilter qFilter = new QFilter("billno", "=", billNo);
        // Fetches a single leave bill by billno, with only contractenddate, which becomes the exit
        // date.
        DynamicObject leaveDy = serviceHelper.queryOriginalOne("contractenddate", qFilter.toArray());
        // 离职申请单必须存在，不存在直接抛异常
        if(leaveDy == null) {
            // A missing bill throws KDBizException before any talent is changed.
            throw new KDBizException(ResManager.loadKDString("离职申请单不存在。", "ReserveTalentDomainService_1", "tdc-tdcs-business"));
        }
        // 离职日期
        Date contractenddate = leaveDy.getDate("contractenddate");

        // Each talent gets a fixed out-of-pool type id, the bill's contractenddate as exit date, a
        // localised reason and out-of-pool status. inpooltime, outofbillno and modifier keep their
        // current values.
        for(DynamicObject dy : dys) {
            // 出池类型：员工离职
            dy.set("outofpooltype", 1758889381785133056L);
            dy.set("outofpooldate", contractenddate);
            dy.set("outofpoolreason", ResManager.loadKDString("员工离职，自动出池。", "ReserveTalentDomainService_0", "tdc-tdcs-business"));
            dy.set("inpoolstatus", InPoolStatusEnum.OUT_POOL.getStatus());
        }
        // Logs the ids before the save, so the talents this call closed can be traced in the log.
        LOG.info("ReserveTalentDomainService.saveExitPoolInfo execute info : dysIds = {}", Arrays.stream(dys).map(item -> item.getLong("id")).collect(Collectors.toList()));
        // All talents are written in one save call.
        RESERVE_TALENT_HELPER.save(dys);
    }

    /**
     * 根据员工ID查询员工的所有人才储备信息
     * @param employeeId 基础人员ID
     * @return 人才储备信息
     */
    public DynamicObject[] getReserveTalentByEmployeeId(long employeeId, String selectProperties, String orderBy, QFilter queryInPoolFilter) {
        // Filters on the employee. A caller's extra filter is added with AND, and null returns all
        // of the employee's talents, whatever their status.
        QFilter employeeFilter = new QFilter("employee","=",employeeId);
        if(queryInPoolFilter != null){
            employeeFilter.and(queryInPoolFilter);
        }
        // selectProperties and orderBy go to the query unchanged, so the caller chooses both the
        // fields and the order.
        return RESERVE_TALENT_HELPER.query(selectProperties,employeeFilter.toArray(),orderBy);
    }

    /**
     * 根据queryfilters查询人才储备信息
     * @param selectProperties 查询属性
     * @param qFilters 查询条件
     * @return 人才储备信息
     */
    public DynamicObject[] queryByFilters(String selectProperties, QFilter[] qFilters) {
        // Passes the caller's fields and filters straight to the talent query.
        return RESERVE_TALENT_HELPER.query(selectProperties,qFilters);
    }
}
