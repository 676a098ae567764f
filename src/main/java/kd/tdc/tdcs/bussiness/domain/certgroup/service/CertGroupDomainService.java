/*
 * Queries and updates certification groups in tdcs_certificationgroup and their member rows in
 * tdcs_certmemberentry through two static helpers. Most methods are lookups that pass filters
 * straight through. quit is the main write path: it loads the groups that contain a leaving
 * employee or committee members, sets the matching active rows to userstatus "0", recounts total
 * as the rows still at "1", stamps the modifier and modifytime, and writes every loaded group back
 * in one batch. batchesQuit does the same for one commorg and a list of ctteeper ids.
 */
package kd.tdc.tdcs.bussiness.domain.certgroup.service;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 认证组信息领域服务
 */
public class CertGroupDomainService {

    private static final HRBaseServiceHelper CERT_HELPER = new HRBaseServiceHelper("tdcs_certificationgroup");
    private static final HRBaseServiceHelper CERT_USER_HELPER = new HRBaseServiceHelper("tdcs_certmemberentry");
    /**
     * Group id plus the member-entry columns that queryOne returns.
     */
    private static final String SELECT_FIELDS = "id,certcentry,certcentry.ctteeper,certcentry.isemp,certcentry.employee,certcentry.membernumber,certcentry.membername,certcentry.userstatus,certcentry.certmbrrole,certcentry.source";

    public DynamicObject[] queryByIds(List<Long> cerGroupIds, String selectProperties){
        return CERT_HELPER.load(selectProperties, new QFilter[]{new QFilter("id","in",cerGroupIds)});
    }

    public DynamicObject queryOne(Long certGroupId){
        return CERT_HELPER.loadOne(SELECT_FIELDS,certGroupId);
    }

    public DynamicObject[] queryCerGroup(String properties, QFilter[] qFilters) {
        // Blank properties load complete objects through loadDynamicObjectArray; otherwise only
        // the listed properties are queried.
        return HRStringUtils.isEmpty(properties) ? CERT_HELPER.loadDynamicObjectArray(qFilters) : CERT_HELPER.query(properties, qFilters);
    }

    public void saveCerGroup(DynamicObject[] cerGroups){
        CERT_HELPER.save(cerGroups);
    }

    /**
     * 通过过滤条件动态查询认证组
     * @param properties
     * @param qFilters
     */
    public DynamicObject[] queryCerGroupByAnyFilter(String properties, List<QFilter> qFilters){
        // The list is copied to an array, so an empty list sends no filter conditions at all.
        return CERT_HELPER.query(properties,qFilters.toArray(new QFilter[]{}));
    }

    /**
     * 查询认证组成员
     * @param certifyGroupId
     */
    public DynamicObjectCollection queryCertMember(Long certifyGroupId) {
        // Only the entry fields are read, and a missing group yields a new empty collection, so
        // callers can iterate without a null check.
        DynamicObject certifyGroupDyObject = CERT_HELPER.queryOne("certcentry,certcentry.person,certcentry.ctteeper", certifyGroupId);
        if (certifyGroupDyObject == null){
            return new DynamicObjectCollection();
        }
        return certifyGroupDyObject.getDynamicObjectCollection("certcentry");
    }

    /**
     * 获取某委员会下的认证组数量
     * @param id
     */
    public int getCertGroupSize(Long id){
        QFilter qFilter = new QFilter("commorg", "=", id);
        QFilter qFilter1 = new QFilter("enable", "=", "1");
        QFilter[] qFilters = new QFilter[]{qFilter, qFilter1};
        // Counts only groups under this commorg whose enable flag is "1".
        return CERT_HELPER.count("tdcs_certificationgroup", qFilters);
    }

    public DynamicObject[] getCertGroupSizes(List<Long> ids) {
        QFilter qFilter = new QFilter("commorg", "in", ids);
        QFilter qFilter1 = new QFilter("enable", "=", "1");
        QFilter[] qFilters = new QFilter[]{qFilter, qFilter1};
        // Returns id and commorg rows for enabled groups instead of a number, so per-committee
        // sizes come from grouping these rows by commorg.
        return CERT_HELPER.query("id,commorg", qFilters);
    }

    /**
     * 员工离职，将员工在认证组中的成员状态置为离委
     *
     * @param employeeId           自然人员工ID
     * @param quitCommOrgUserIds   离委人员ID
     */
    public void quit(Long employeeId, List<Long> quitCommOrgUserIds) {
        //1.筛选出包含该员工ID或离委人员ID的认证组数据
        QFilter hasEmpIDFilter = new QFilter("certcentry.employee", "=", employeeId);
        QFilter hasWIDFilter = new QFilter("certcentry.ctteeper", "in", quitCommOrgUserIds);
        // An empty id list skips the in-filter entirely and matches groups by the employee alone.
        QFilter hasEmpIDOrUserID = quitCommOrgUserIds.isEmpty() ? hasEmpIDFilter : hasEmpIDFilter.or(hasWIDFilter);
        // A set makes the per-row membership check constant time.
        Set<Long> quitCommOrgUserIdSet = new HashSet<>(quitCommOrgUserIds);

        // Only the fields that the loop reads or writes are fetched.
        DynamicObject[] certGroups = CERT_HELPER.query("modifier,modifytime,total,certcentry.employee,certcentry.ctteeper,certcentry.userstatus", new QFilter[]{hasEmpIDOrUserID});

        // One timestamp is shared by every group changed in this call.
        Date modifyTime = new Date();
        //2.离委-删除认证组明细 - 将明细中对应离委人员/自然人的人员状态修改为“离委”，即后续将不再属于该认证组的成员
        for (DynamicObject certGroup : certGroups) {
            boolean modified = false;
            DynamicObjectCollection certEntry = certGroup.getDynamicObjectCollection("certcentry");
            for (DynamicObject certRow : certEntry) {
                DynamicObject employee = certRow.getDynamicObject("employee");
                DynamicObject commOrgUser = certRow.getDynamicObject("ctteeper");
                String userStatus = certRow.getString("userstatus");
                //如果当前行人员状态为离委，则跳过
                if ("0".equals(userStatus)){
                    continue;
                }
                if (employee != null && employeeId.equals(employee.getLong("id"))) {
                    certRow.set("userstatus","0");
                    modified = true;
                }
                // A row that matches both the employee and a listed ctteeper is set to "0" twice,
                // with the same outcome.
                if (commOrgUser != null && quitCommOrgUserIdSet.contains(commOrgUser.getLong("id"))) {
                    certRow.set("userstatus","0");
                    modified = true;
                }
            }

            if (modified) {
                // Counts rows whose status is exactly "1"; for five rows where two were already
                // "0" and one was just set to "0", total becomes 2.
                int total = certEntry.stream().mapToInt(row -> "1".equals(row.getString("userstatus")) ? 1 : 0).sum();
                certGroup.set("total",total);
                certGroup.set("modifytime",modifyTime);
                certGroup.set("modifier", RequestContext.get().getCurrUserId());
            }
        }

        // Every queried group is written back, including groups with no changed rows.
        CERT_HELPER.updateDatas(certGroups);
    }

    public void quit(Map<Long, List<Long>> certmemberMap) {
        certmemberMap.forEach(this::batchesQuit);
    }

    /**
     * The commorg and ctteeper filters are ANDed, so only groups of that committee that hold one
     * of the listed members are loaded.
     */
    private void batchesQuit(Long commOrgId, List<Long> ctteeperIds) {
        QFilter hasCommorgID = new QFilter("commorg", "=", commOrgId);
        QFilter hasWIDFilter = new QFilter("certcentry.ctteeper", "in", ctteeperIds);

        DynamicObject[] certGroups = CERT_HELPER.query("modifier,modifytime,total,certcentry.ctteeper,certcentry.userstatus", new QFilter[]{hasCommorgID,hasWIDFilter});

        Date modifyTime = new Date();
        //离委-删除认证组明细 - 将明细中对应离委人员的人员状态修改为“离委”，即后续将不再属于该认证组的成员
        for (DynamicObject certGroup : certGroups) {
            boolean modified = false;
            DynamicObjectCollection certEntry = certGroup.getDynamicObjectCollection("certcentry");
            for (DynamicObject certRow : certEntry) {
                DynamicObject commOrgUser = certRow.getDynamicObject("ctteeper");
                String userStatus = certRow.getString("userstatus");
                //如果当前行人员状态为离委，则跳过
                if ("0".equals(userStatus)){
                    continue;
                }
                // Membership is checked on the list itself, so each row costs a linear scan of
                // ctteeperIds.
                if (commOrgUser != null && ctteeperIds.contains(commOrgUser.getLong("id"))) {
                    certRow.set("userstatus","0");
                    modified = true;
                }
            }

            if (modified) {
                int total = certEntry.stream().mapToInt(row -> "1".equals(row.getString("userstatus")) ? 1 : 0).sum();
                certGroup.set("total",total);
                certGroup.set("modifytime",modifyTime);
                certGroup.set("modifier", RequestContext.get().getCurrUserId());
            }
        }

        CERT_HELPER.updateDatas(certGroups);
    }

    public DynamicObject[] queryByCtteeperId(String properties, List<Long> ctteeperIds) {
        // Queries the member-entry entity directly, returning rows rather than whole groups.
        QFilter qFilter = new QFilter("ctteeper.id", "in" ,ctteeperIds);
        return CERT_USER_HELPER.query(properties, new QFilter[]{qFilter});
    }

    public DynamicObject[] queryByPersonId(String properties, Long personId) {
        QFilter qFilter1 = new QFilter("person.person.id", "=", personId);
        QFilter qFilter2 = new QFilter("ctteeper.person.person.id", "=", personId);
        // A row matches when either its own person chain or its ctteeper's person chain points to
        // personId.
        return CERT_USER_HELPER.query(properties, new QFilter[]{qFilter1.or(qFilter2)});
    }

    public DynamicObject[] queryCertGroupEntry(String properties, QFilter[] qFilters) {
        // Uses the same blank-properties rule as queryCerGroup, but on member-entry rows.
        return HRStringUtils.isEmpty(properties) ? CERT_USER_HELPER.loadDynamicObjectArray(qFilters) : CERT_USER_HELPER.query(properties, qFilters);
    }


}
