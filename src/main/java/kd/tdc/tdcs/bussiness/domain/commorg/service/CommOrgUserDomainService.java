/*
 * Reads and writes rows of the tdcs_commorguser entity through one HRBaseServiceHelper that each
 * service object holds. Most methods build QFilter arrays and pass them to that helper, then
 * return the rows or change fields and write them back. The name and number sync methods fetch
 * only rows whose value differs, so rows that already match are never rewritten. checkNameIsChange
 * hands its work to a shared static pool and returns at once. quit changes status, dates and role
 * entries in memory, then writes all matched rows in one batch.
 */
package kd.tdc.tdcs.bussiness.domain.commorg.service;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.application.impl.history.HisModelAPIService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.history.param.HisCreateVersionParam;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.enums.commorg.CommUserStatusEnum;

/**
 * 核算组织-用户行表
 */
public class CommOrgUserDomainService {

    /**
     * Status value that quit writes into every row it matches: the exit status "0" that a later
     * quit skips.
     */
    private static final String USER_STATUS_QUIT = "0";
    /**
     * Static, so every instance shares this one pool for the asynchronous name sync; it is created
     * with the arguments 1 and 10.
     */
    private static final ThreadPool COMM_ORG_USER_NAME_SYN = ThreadPools.newCachedThreadPool("commOrgUserNameSyn", 1, 10);
    /**
     * Each service object builds its own helper bound to tdcs_commorguser, and every read and
     * write in this class goes through it.
     */
    private final HRBaseServiceHelper COMM_ORG_USER_HELPER = new HRBaseServiceHelper("tdcs_commorguser");
    private static final Log LOG = LogFactory.getLog(CommOrgUserDomainService.class);
    /**
     * 检查姓名是否修改，如果修改则把核算组织用户表姓名同步修改
     *
     * @param userId
     */
    public void checkNameIsChange(Long userId) {
        // A null or zero id returns without submitting any task.
        if (userId == null || userId.equals(0L)) {
            return;
        }
        // The task runs later on a pool thread, so the caller gets no result and sees no exception
        // from it.
        Runnable runnable = () -> {
            try {
                // 用户信息
                DynamicObject commUser = COMM_ORG_USER_HELPER.queryOne("employee, name", userId);
                // The stored name and the name reached through the employee reference come back
                // from the same single-row query.
                String name = commUser.getString("name");
                // 人员信息姓名
                String employeeName = commUser.getString("employee.name");
                // The row is written only when the employee name is non-empty and differs, so an
                // empty employee name never blanks the stored one and equal names cause no update.
                if (HRStringUtils.isNotEmpty(employeeName) && !HRStringUtils.equals(name, employeeName)) {
                    commUser.set("name", employeeName);
                    // 更新
                    COMM_ORG_USER_HELPER.updateDatas(Lists.newArrayList(commUser).toArray(new DynamicObject[0]));
                }
            } catch (Exception exception) {
                // Any failure inside the task ends here in the log and is not rethrown.
                LOG.error("CommOrgUserDomainService#checkNameIsChange_error", exception);
            }
        };

        // RequestContext.get() runs on the calling thread, so the task is submitted with the
        // caller's context.
        COMM_ORG_USER_NAME_SYN.execute(runnable, RequestContext.get());
    }

    /**
     * This and the next few methods pass straight through to the helper and add no filters of
     * their own.
     */
    public DynamicObject queryOne(String selectProperties, Object pk) {
        return this.COMM_ORG_USER_HELPER.queryOne(selectProperties, pk);
    }

    public boolean isExists(QFilter[] qFilters) {
        return this.COMM_ORG_USER_HELPER.isExists(qFilters);
    }

    public DynamicObject[] query(String selectProperties, QFilter[] qFilters) {
        return this.COMM_ORG_USER_HELPER.query(selectProperties, qFilters);
    }

    public void updateDatas(List<DynamicObject> successList) {
        this.COMM_ORG_USER_HELPER.updateDatas(successList.toArray(new DynamicObject[0]));
    }

    public DynamicObject[] queryOriginalArray(String selectProperties, QFilter[] qFilters) {
        return this.COMM_ORG_USER_HELPER.queryOriginalArray(selectProperties, qFilters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] qFilters) {
        return this.COMM_ORG_USER_HELPER.loadDynamicObjectArray(qFilters);
    }

    /**
     * 根据核算组织id，
     * 获取核算组织的人员数量
     *
     * @param id
     * @return
     */
    public int getCommOrgUserSize(Long id) {
        // Counts rows of one comm that have userstatus "1" and are the current version; the two
        // datastatus filters are ANDed, so a row with either of those values drops out.
        QFilter qFilter1 = new QFilter("comm", "=", id);
        QFilter qFilter2 = new QFilter("userstatus", "=", CommUserStatusEnum.EFFECT.getNumber());
        QFilter qFilter3 = new QFilter("iscurrentversion", "=", "1");
        QFilter qFilter4 = new QFilter("datastatus", "!=", "-4");
        QFilter qFilter5 = new QFilter("datastatus", "!=", "-1");
        QFilter[] filters = new QFilter[]{qFilter1, qFilter2,qFilter3,qFilter4,qFilter5};
        // The entity name given here is the same one the helper was built with.
        return this.COMM_ORG_USER_HELPER.count("tdcs_commorguser", filters);
    }

    /**
     * 根据核算组织id列表，
     * 获取核算组织的人员数据
     *
     * @param ids
     * @return
     */
    public DynamicObject[] getCommOrgUserSizes(List<Long> ids) {
        // Unlike getCommOrgUserSize, there is no version or datastatus filter, so per-comm counts
        // built from these id/comm rows can differ from that method's count.
        QFilter qFilter1 = new QFilter("comm", "in", ids);
        QFilter qFilter2 = new QFilter("userstatus", "=", CommUserStatusEnum.EFFECT.getNumber());
        QFilter[] filters = new QFilter[]{qFilter1, qFilter2};
        return this.queryOriginalArray("id,comm", filters);
    }

    /**
     * Returns every row of the employee, whatever its status or version, together with its role
     * entry fields.
     */
    public DynamicObject[] getPersonCommWorkRecord(Long employeeId) {
        QFilter qFilter = new QFilter("employee", "=", employeeId);

        return this.COMM_ORG_USER_HELPER.query("comm,roleentry.commrole,userstatus,roleentry.roleeffectdate,roleentry.roleexpiredate", new QFilter[]{qFilter});
    }

    public DynamicObject[] getNeedEffectCommUser( Date effectDate) {
        // Picks rows still waiting to take effect whose joindate is on or before effectDate; for
        // example, a joindate of Mar 1 with an effectDate of Mar 1 is included.
        QFilter userStatusFilter = new QFilter("userstatus", "=", CommUserStatusEnum.WAIT_EFFECT.getNumber());
        QFilter effectDateFilter = new QFilter("joindate", "<=", effectDate);
        return this.COMM_ORG_USER_HELPER.query("name,comm,userstatus,quitdate,joindate,roleentry,roleentry.roleeffectdate,roleentry.roleexpiredate", new QFilter[]{userStatusFilter, effectDateFilter});
    }

    public DynamicObject[] getNeedExpireCommUser(Date expireDate) {
        // There is no status filter here: rows with a quitdate on or before expireDate, or with no
        // quitdate at all, are loaded as full objects.
        QFilter lessExpireDateFilter = new QFilter("quitdate", "<=", expireDate);
        QFilter nullExpireDateFilter = new QFilter("quitdate", "is null", expireDate);
        QFilter expireDateFilter = lessExpireDateFilter.or(nullExpireDateFilter);
        return this.COMM_ORG_USER_HELPER.loadDynamicObjectArray(new QFilter[]{expireDateFilter});
    }

    /**
     * 把该人员的核算组织用户行状态更新为离职，离职日期为传入的离职日期
     *
     * @param employeeId
     * @param quitDate 离职时间
     * @return
     */
    public List<Long> quit(Long employeeId, Date quitDate) {
        // Full objects are loaded so that the roleentry collection can be edited and written back
        // with the row.
        QFilter statusFilter = new QFilter("userstatus", "!=", USER_STATUS_QUIT);
        QFilter employeeFilter = new QFilter("employee.id", "=", employeeId);
        DynamicObject[] commOrgUsers = COMM_ORG_USER_HELPER.loadDynamicObjectArray(new QFilter[]{employeeFilter, statusFilter});
        if (commOrgUsers == null || commOrgUsers.length == 0) {
            return Collections.emptyList();
        }

        List<Long> quitCommOrgUserIds = Lists.newArrayListWithCapacity(commOrgUsers.length);
        // One timestamp is shared by all rows changed in this call.
        Date modifyTime = new Date();
        for (DynamicObject commOrgUser : commOrgUsers) {
            commOrgUser.set("userstatus", USER_STATUS_QUIT);
            commOrgUser.set("quitdate", quitDate);
            commOrgUser.set("modifytime", modifyTime);
            commOrgUser.set("modifier", RequestContext.get().getCurrUserId());
            // 如果任职经历的失效日期大于当前日期，就要调整为离职日期
            this.handleRoleEntry(commOrgUser,quitDate);
            quitCommOrgUserIds.add(commOrgUser.getLong("id"));
        }
        // All rows are written in one batch after the loop, and the ids are returned in load
        // order.
        this.COMM_ORG_USER_HELPER.updateDatas(commOrgUsers);
        return quitCommOrgUserIds;
    }
    /**
     * Sets each role entry's expire date to quitDate unless it has already expired by now; entries
     * with no expire date are also set.
     */
    private void handleRoleEntry(DynamicObject commOrgUser,Date quitDate){
        Date now = new Date();
        DynamicObjectCollection roleEntry = commOrgUser.getDynamicObjectCollection("roleentry");
        for (DynamicObject row : roleEntry) {
            Date roleExpireDate = row.getDate("roleexpiredate");
            // Example: with now = Jun 10, an entry expiring May 1 is left alone, while one
            // expiring Dec 31 or with no date becomes quitDate.
            if(roleExpireDate != null && roleExpireDate.getTime() <= now.getTime()){
                continue;
            }
            row.set("roleexpiredate",quitDate);
        }
    }

    /**
     * 保存核算组织用户行历史版本
     *
     * @param hisVersionParamBos
     */
    public void saveComUserHisVersion(List<HisCreateVersionParam> hisVersionParamBos) {
        // One service instance is reused and the params are processed in list order; an exception
        // stops the loop, so later params are not processed.
        HisModelAPIService hisModelAPIService = new HisModelAPIService();
        for (HisCreateVersionParam hisCreateVersionParam : hisVersionParamBos) {
            hisModelAPIService.createDataVersions(hisCreateVersionParam);
        }
    }

    /**
     * 根据人员id以及生效时间
     * 获取核算组织用户行的任职经历
     * @param employeeId
     * @param startEffectDate
     * @param endEffectDate
     * @return
     */
    public DynamicObject[] queryCommUserWorkExpByEmployeeIdAndEffectDate(Long employeeId, Date startEffectDate, Date endEffectDate){
        // Matches the employeeId value against the "person" field. Both effect-date bounds are
        // inclusive, and the sort puts the latest role entry first.
        QFilter employeeFilter = new QFilter("person", "=", employeeId);
        QFilter startEffectDateFilter = new QFilter("roleentry.roleeffectdate", ">=", startEffectDate);
        QFilter endEffectDateFilter = new QFilter("roleentry.roleeffectdate", "<=", endEffectDate);
        QFilter currentVersionFilter = new QFilter("iscurrentversion", "=", "1");
        return this.COMM_ORG_USER_HELPER.query("id,comm,roleentry,roleentry.commrole,roleentry.roleeffectdate,roleentry.roleexpiredate,userstatus",
                new QFilter[]{employeeFilter,startEffectDateFilter,endEffectDateFilter,currentVersionFilter},"roleentry.roleeffectdate desc,roleentry.roleexpiredate desc");
    }

    /**
     * 更新核算组织用户表的工号根据个人任职经历表变更
     *
     * @param number
     * @param personId
     */
    public void updateNumberByPersonId(String number, Long personId) {
        // The != filter fetches only rows whose number differs, so matching rows are never saved
        // again; these rows are written with save, not updateDatas.
        QFilter employeeFilter = new QFilter("person.person.id", "=", personId);
        QFilter diffNumberQFilter = new QFilter("number", "!=", number);
        DynamicObject[] result = COMM_ORG_USER_HELPER.query("id,number",
                new QFilter[]{employeeFilter, diffNumberQFilter});
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("number", number));
            COMM_ORG_USER_HELPER.save(result);
        }
    }

    /**
     * 更新核算组织用户表的姓名根据个人任职经历表变更
     *
     * @param name
     * @param personId
     */
    public void updateNameByPersonId(String name, Long personId) {
        // Same pattern as the number sync: only rows with a different name are fetched and saved.
        QFilter employeeFilter = new QFilter("person.person.id", "=", personId);
        QFilter diffNameQFilter = new QFilter("name", "!=", name);
        DynamicObject[] result = COMM_ORG_USER_HELPER.query("id,name",
                new QFilter[]{employeeFilter, diffNameQFilter});
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("name", name));
            COMM_ORG_USER_HELPER.save(result);
        }
    }

    /**
     * 根据个人id 查询核算组织用户表
     * @param selectProperties
     * @param personId
     * @return
     */
    public DynamicObject[] queryByPersonId(String selectProperties,Long personId){
        // No status or version filter is applied, so all of the person's rows are returned.
        QFilter employeeFilter = new QFilter("person.person.id", "=", personId);
        DynamicObject[] result = COMM_ORG_USER_HELPER.query(selectProperties,
                new QFilter[]{employeeFilter});
        return result;
    }

    /**
     * 更新核算组织用户表的工号根据人员信息表变更
     *
     * @param number
     * @param employeeId
     */
    public void updateNumberByEmployeeId(String number, Long employeeId) {
        // Same as updateNumberByPersonId, but rows are matched by the employee reference instead
        // of person.person.id.
        QFilter employeeFilter = new QFilter("employee", "=", employeeId);
        QFilter diffNumberQFilter = new QFilter("number", "!=", number);
        DynamicObject[] result = COMM_ORG_USER_HELPER.query("id,number",
                new QFilter[]{employeeFilter, diffNumberQFilter});
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("number", number));
            COMM_ORG_USER_HELPER.save(result);
        }
    }

    /**
     * 更新核算组织用户表的姓名根据人员信息表变更
     *
     * @param name
     * @param employeeId
     */
    public void updateNameByEmployeeId(String name, Long employeeId) {
        // Only rows of the employee whose name differs are fetched and saved.
        QFilter employeeFilter = new QFilter("employee", "=", employeeId);
        QFilter diffNameQFilter = new QFilter("name", "!=", name);
        DynamicObject[] result = COMM_ORG_USER_HELPER.query("id,name",
                new QFilter[]{employeeFilter, diffNameQFilter});
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> p.set("name", name));
            COMM_ORG_USER_HELPER.save(result);
        }
    }

}
