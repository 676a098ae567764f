/*
 * Coordinates the certification-group, functional-organization and organization-user domain
 * services. Each public method creates fresh domain service instances, then either passes a query
 * through or reshapes the returned DynamicObjects into id lists, counts or string-keyed maps. No
 * state is shared between calls except the END_DATE constant. Expiry runs in two steps:
 * getNeedExpireCommUser supplies candidates, and commUserStatusExit marks them exited, saves them
 * and then removes them from certification groups, grouped by organization. quit first resolves
 * the employee's platform user and leave date, then hands the quit to the user domain service.
 */
package kd.tdc.tdcs.bussiness.application.service;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.history.param.HisCreateVersionParam;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.CertGroupDomainService;
import kd.tdc.tdcs.bussiness.domain.commorg.service.CommOrgDomainService;
import kd.tdc.tdcs.bussiness.domain.commorg.service.CommOrgFrameDomainService;
import kd.tdc.tdcs.bussiness.domain.commorg.service.CommOrgUserDomainService;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmployeeService;
import kd.tdc.tdcs.common.util.CommUtils;
import kd.tdc.tdcs.common.util.CommonUtils;
import kd.tdc.tdcs.enums.commorg.CommUserStatusEnum;

public class CommOrgApplicationService {


    /**
     * Key of the end date on the employee-enterprise relation record; quit reads it as the leave
     * date.
     */
    private static final String END_DATE = "enddate";


    public DynamicObject getCommOrgDO(Long orgId) {
        CommOrgDomainService commOrgDomainService = new CommOrgDomainService();
        return commOrgDomainService.queryOne(orgId);
    }

    /**
     * 获取认证组成员
     * @param certGroupId id
     * @return DynamicObjectCollection
     */
    public DynamicObjectCollection getCertificationGroupMember(Long certGroupId) {
        CertGroupDomainService certGroupDomainService = new CertGroupDomainService();
        // A null or zero id means no group. The method returns an empty collection rather than
        // null, so callers can always iterate the result.
        if (certGroupId != null && !certGroupId.equals(0L)) {
            DynamicObject cert = certGroupDomainService.queryOne(certGroupId);
            if (!HRObjectUtils.isEmpty(cert)) {
                return cert.getDynamicObjectCollection("certcentry");
            }
        }
        return new DynamicObjectCollection();
    }

    /**
     * 获取某个认证组
     * @param certGroupId 认证组id
     * @return tdcs_certgroup
     */
    public DynamicObject queryOneCertificationGroup(Long certGroupId) {
        CertGroupDomainService certGroupDomainService = new CertGroupDomainService();
        return certGroupDomainService.queryOne(certGroupId);
    }

    /**
     * 获取某个职能组织
     * @param pkId id
     * @return DO
     */
    public DynamicObject queryOneCommOrg(Long pkId) {
        CommOrgDomainService commOrgDomainService = new CommOrgDomainService();
        return commOrgDomainService.queryOne(pkId);
    }

    /**
     * 获取人数
     *
     * @param commOrgId 组织id
     */
    public int getCommOrgSize(Long commOrgId) {
        CommOrgDomainService commOrgDomainService = new CommOrgDomainService();
        int resultCount = 0;
        DynamicObject[] commOrgObjs = commOrgDomainService.queryCommOrgObjs(commOrgId);
        if (commOrgObjs == null || commOrgObjs.length == 0) {
            return resultCount;
        }
        // An object counts once if it has no parent entries, or if at least one parent id is among
        // the queried objects. Example: A has no parent, B has parent A, C has only a parent
        // outside the set, so the result is 2. The break below stops a second matching parent from
        // counting the same object twice.
        Set<Long> commOrgIdSet = Arrays.stream(commOrgObjs).map(obj -> obj.getLong("id")).collect(Collectors.toSet());
        for (DynamicObject commOrgObj : commOrgObjs) {
            DynamicObjectCollection parentCommObjs = commOrgObj.getDynamicObjectCollection("parentcomm");
            if (HRCollUtil.isEmpty(parentCommObjs)) {
                resultCount++;
                continue;
            }
            for (DynamicObject parentCommObj : parentCommObjs) {
                Long fbasedataid = parentCommObj.getLong("fbasedataid_id");
                if (!commOrgIdSet.contains(fbasedataid)) {
                    continue;
                }
                resultCount++;
                break;
            }
        }
        return resultCount;
    }

    public void update(DynamicObject dynamicObject) {
        CommOrgFrameDomainService commOrgFrameDomainService = new CommOrgFrameDomainService();
        commOrgFrameDomainService.update(dynamicObject);
    }

    public List<Long> getCertGroupUserById(Long commOrgId) {
        CommOrgUserDomainService commOrgUserDomainService = new CommOrgUserDomainService();
        ExternalService externalService = new ExternalService();
        CertGroupDomainService certGroupDomainService = new CertGroupDomainService();
        // The id is unboxed for this comparison, so it must be non-null. Zero yields an empty list
        // without querying.
        if (commOrgId == 0l) {
            return new ArrayList<Long>();
        } else {
            DynamicObjectCollection members = certGroupDomainService.queryCertMember(commOrgId);
            if (members.size() == 0) {
                return new ArrayList<Long>();
            }
            List<Long> result = new ArrayList<>(members.size());
            List<Long> employeeList = new ArrayList<>();
            List<Long> ctteeperList = new ArrayList<>();

            // A member whose ctteeper id is 0 points straight at a person. Otherwise it points at
            // an organization user record, which is resolved by the query below.
            for (DynamicObject member : members) {
                if (member.getLong("ctteeper.id") == 0l) {
                    employeeList.add(member.getLong("person.id"));
                } else {
                    ctteeperList.add(member.getLong("ctteeper.id"));
                }
            }

            DynamicObject[] orgUsers = commOrgUserDomainService.queryOriginalArray(
                    "isemp,person,bosuser",
                    new QFilter[]{new QFilter("id",  "in", ctteeperList)});

            // An isemp value of "1" marks a user backed by an employee, whose person id is queued
            // for conversion. Any other value supplies its platform user id directly.
            for (DynamicObject orgUser : orgUsers) {
                if ("1".equals(orgUser.getString("isemp"))) {
                    employeeList.add(orgUser.getLong("person"));
                } else {
                    result.add(orgUser.getLong("bosuser"));
                }
            }

            // All collected employee ids are converted in one external call. Only employees with a
            // mapping contribute a user id, and the final list is not deduplicated.
            Map<Long, Long> empToBosUserMap = externalService.getUserIdByEmpIdList(employeeList);
            result.addAll(empToBosUserMap.values());
            return result;
        }
    }

    /**
     * Inverts the group's member-to-roles entries into one map per role, each holding the role's
     * id, name, number and a "user" list. An empty list is returned for a null or zero id or a
     * missing group.
     */
    public List<Map<String, Object>> getCertGroupRoleMember(Long certGroupId) {
        CertGroupDomainService certGroupDomainService = new CertGroupDomainService();
        List<Map<String, Object>> roleMember = new ArrayList<>();
        if (certGroupId != null && !certGroupId.equals(0L)) {
            DynamicObject cert = certGroupDomainService.queryOne(certGroupId);
            if (!HRObjectUtils.isEmpty(cert)) {
                DynamicObjectCollection members = cert.getDynamicObjectCollection("certcentry");
                // roleIds runs parallel to roleMember: the role id at index i describes the map at
                // index i of roleMember.
                List<String> roleIds = new ArrayList<>();
                for (DynamicObject member : members) {
                    DynamicObjectCollection roleCollection = member
                            .getDynamicObjectCollection("certmbrrole");
                    setRoleMember(roleIds, roleMember, member, roleCollection);
                }
            }
        }
        return roleMember;
    }

    private void setRoleMember(List<String> roleIds, List<Map<String, Object>> roleMember, DynamicObject member,
                               DynamicObjectCollection roleCollection) {
        for (DynamicObject role : roleCollection) {
            // indexOf is a linear search that finds an already-seen role. Example: member M1 has
            // roles R1 and R2, and M2 has R1, giving [R1 with users M1 and M2, R2 with user M1].
            int index = roleIds.indexOf(role.getString("fbasedataid.id"));
            if (index != -1) {
                Map<String, Object> roleMap = roleMember.get(index);
                // The existing user list is cast, the member is appended, and the list is stored
                // back into the same role map.
                List<Map<String, Object>> userMaps = CommonUtils.castListMap(roleMap.get("user"), String.class);
                buildUserMap(member, userMaps);
                roleMap.put("user", userMaps);
                roleMember.set(index, roleMap);
            } else {
                // On a role's first appearance, its map is created and its id is appended to
                // roleIds in the same step, keeping both lists aligned.
                Map<String, Object> map = new HashMap<>(16);
                map.put("id", role.getString("fbasedataid.id"));
                map.put("name", role.getString("fbasedataid.name"));
                map.put("number", role.getString("fbasedataid.number"));
                List<Map<String, Object>> userMaps = new ArrayList<>();
                buildUserMap(member, userMaps);
                map.put("user", userMaps);
                roleMember.add(map);
                roleIds.add(role.getString("fbasedataid.id"));
            }
        }
    }

    private void buildUserMap(DynamicObject member, List<Map<String, Object>> userMaps) {
        // Each member-role pair adds one entry carrying the member's source, person id and
        // ctteeper id. A member listing the same role twice appears twice.
        Map<String, Object> user = new HashMap<>(16);
        user.put("source", member.getString("source"));
        user.put("person", member.getLong("person.id"));
        user.put("ctteeper", member.getLong("ctteeper.id"));
        userMaps.add(user);
    }

    public Map<String, List<Long>> getCommOrgMember(Long commOrgId) {
        CommOrgUserDomainService commOrgUserDomainService = new CommOrgUserDomainService();

        // Current-version users of one organization are split by isemp. Ids with "0" go under the
        // key "noEMp" and ids with "1" under "emp". Other values are skipped, and a key is absent
        // when it has no ids.
        Map<String, List<Long>> resultMap = new HashMap<>(16);
        if (commOrgId == null || commOrgId.equals(0L)) {
            return resultMap;
        }
        QFilter commOrgIdFilter = new QFilter("comm", "=", commOrgId);
        QFilter hisVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter[] filters = {commOrgIdFilter, hisVersionFilter};
        DynamicObject[] commOrgUserObjArr = commOrgUserDomainService.query("id,isemp", filters);
        if (commOrgUserObjArr == null || commOrgUserObjArr.length == 0) {
            return resultMap;
        }
        for (DynamicObject object : commOrgUserObjArr) {
            String isEmp = object.getString("isemp");
            if ("0".equals(isEmp)) {
                CommUtils.setListMap("noEMp", object.getLong("id"), resultMap);
            } else if ("1".equals(isEmp)) {
                CommUtils.setListMap("emp", object.getLong("id"), resultMap);
            }
        }
        return resultMap;
    }

    public DynamicObject[] queryParentCommOrgJobData(List<Long> parentCommIdList) {
        CommOrgDomainService commOrgDomainService = new CommOrgDomainService();
        return commOrgDomainService.queryParentCommOrgJobData(parentCommIdList);
    }

    public DynamicObject[] queryCommOrgDataByPkId(String selectProperties, List<Long> ids) {
        CommOrgDomainService commOrgDomainService = new CommOrgDomainService();
        return commOrgDomainService.queryCommOrgDataByPkId(selectProperties, ids);
    }

    public DynamicObject[] queryCommFramJobData(Set<Long> commFrameIdSet) {
        CommOrgDomainService commOrgDomainService = new CommOrgDomainService();
        return commOrgDomainService.queryCommFramJobData(commFrameIdSet);
    }

    public DynamicObject[] queryAllCommFrame(String bizObjName) {
        CommOrgDomainService service = new CommOrgDomainService();
        return service.queryAllCommFrame(bizObjName);
    }

    public DynamicObject queryOneCommFrame(Long frameId) {
        CommOrgDomainService service = new CommOrgDomainService();
        return service.queryOneCommFrame(frameId);
    }

    public DynamicObject[] getCommFrameById(Object id){
        CommOrgFrameDomainService commOrgFrameDomainService = new CommOrgFrameDomainService();
        return commOrgFrameDomainService.getCommFrameById(id);
    }

    /**
     * The passed object is changed in place: its total is set from getCommOrgSize and then saved
     * through the frame domain service.
     */
    public void updateCommOrgSize(Long commOrgId, DynamicObject dynamicObject) {

        int count = getCommOrgSize(commOrgId);
        dynamicObject.set("total", count);
        update(dynamicObject);
    }

    public int getCommOrgUserSize(Long orgId) {
        CommOrgUserDomainService commOrgUserDomainService = new CommOrgUserDomainService();
        return commOrgUserDomainService.getCommOrgUserSize(orgId);
    }


    public Map<Long,Integer> getCommOrgUserSizes(List<Long> commOrgIds) {
        CommOrgUserDomainService commOrgUserDomainService = new CommOrgUserDomainService();
        Map<Long, Integer> resultMap = new HashMap<>(8);
        DynamicObject[] commOrgUserSizes = commOrgUserDomainService.getCommOrgUserSizes(commOrgIds);
        if (commOrgUserSizes == null || commOrgUserSizes.length == 0) {
            return resultMap;
        }
        // Rows are grouped by their "comm" organization id, and the row count becomes that
        // organization's size. Organizations with no rows are absent from the map rather than
        // mapped to 0.
        Map<Long, List<DynamicObject>> map = Arrays.stream(commOrgUserSizes).collect(Collectors.groupingBy(k -> k.getLong("comm")));
        for (Map.Entry<Long, List<DynamicObject>> entry : map.entrySet()) {
            resultMap.put(entry.getKey(), entry.getValue().size());
        }
        return resultMap;
    }

    public List<Map<String, Object>> getPersonCommWorkRecord(Long empId) {
        // 获取组织用户数据
        CommOrgUserDomainService commOrgUserDomainService = new CommOrgUserDomainService();
        List<Map<String, Object>> allRecord = new ArrayList<>(8);
        // A null or zero employee id returns an empty list before any query runs.
        if (empId == null || empId == 0L) {
            return allRecord;
        }
        DynamicObject[] dynamicObjects = commOrgUserDomainService.getPersonCommWorkRecord(empId);
        // 按照用户状态封装数据
        for (DynamicObject recordObj : dynamicObjects) {
            Map<String, Object> recordMap = new HashMap<>(8);
            recordMap.put("userStatus", recordObj.getString("userstatus"));
            // commId and commName are present only when the record has an organization. The role
            // list is always present, even when empty.
            if (recordObj.getDynamicObject("comm") != null) {
                String commId = recordObj.getDynamicObject("comm").getString("id");
                String commName = recordObj.getDynamicObject("comm").getString("name");
                recordMap.put("commId", commId);
                recordMap.put("commName", commName);
            }
            DynamicObjectCollection roleObjList = recordObj.getDynamicObjectCollection("roleentry");
            // 封装在用户状态中的角色数据
            List<Map<String, Object>> roleMapList = new ArrayList<>(4);
            for (DynamicObject roleObj : roleObjList) {
                Map<String, Object> roleMap = new HashMap<>(4);
                // A null or empty role name is stored as an empty string. The dates are copied as
                // read and may be null.
                String roleName = HRStringUtils.isEmpty(roleObj.getString("commrole.name")) ?
                        "" : roleObj.getString("commrole.name");
                Date effDate = roleObj.getDate("roleeffectdate");
                Date expireDate = roleObj.getDate("roleexpiredate");
                roleMap.put("roleName", roleName);
                roleMap.put("effectDate", effDate);
                roleMap.put("expireDate", expireDate);
                roleMapList.add(roleMap);
            }
            recordMap.put("roleEntry", roleMapList);

            allRecord.add(recordMap);
        }

        return allRecord;
    }

    /**
     * 获取需要生效的用户
     *
     * @param effectDate 生效日期
     * @return 用户
     */
    public DynamicObject[] getNeedEffectCommUser(Date effectDate) {
        CommOrgUserDomainService commOrgUserDomainService = new CommOrgUserDomainService();
        return commOrgUserDomainService.getNeedEffectCommUser(effectDate);
    }

    public DynamicObject[] getNeedExpireCommUser(Date expireDate){
        CommOrgUserDomainService commOrgUserDomainService = new CommOrgUserDomainService();
        return commOrgUserDomainService.getNeedExpireCommUser(expireDate);
    }
    public void commUserStatusExit(Date currentDate, DynamicObject[] commUsers) {
        CommOrgUserDomainService commOrgUserDomainService = new CommOrgUserDomainService();
        CertGroupDomainService certGroupDomainService = new CertGroupDomainService();
        // Order matters. dealHasExpireUser first changes and selects the users that really exit,
        // those users are saved, and only then are they removed from certification groups.
        List<DynamicObject> needExpireCommUserList = new ArrayList<>(commUsers.length);
        for (DynamicObject needExpireCommUser : commUsers) {
            dealHasExpireUser(needExpireCommUser,currentDate,needExpireCommUserList);
        }
        // Builds a map from organization id to org user ids. Example: u1 and u2 in org 10 and u3
        // in org 20 give {10: [u1, u2], 20: [u3]}. Each selected user must have a non-null comm,
        // or the lookup below fails.
        Map<Long,List<Long>> certmemberMap = new HashMap<>(commUsers.length);
        for (DynamicObject certmembers : needExpireCommUserList){
            Long commId = certmembers.getDynamicObject("comm").getLong("id");
            Long certMemberId = certmembers.getLong("id");
            if (certmemberMap.get(commId) == null){
                certmemberMap.put(commId,Lists.newArrayList(certMemberId));
                continue;
            }
            certmemberMap.get(commId).add(certMemberId);
        }
        commOrgUserDomainService.updateDatas(needExpireCommUserList);
        certGroupDomainService.quit(certmemberMap);
    }

    /**
     * Adds userObj to commMembers only when it exits by currentDate, after setting its status,
     * modify time and modifier.
     */
    private void dealHasExpireUser(DynamicObject userObj, Date currentDate, List<DynamicObject> commMembers) {
        Date quitDate = userObj.getDate("quitdate");
        DynamicObjectCollection roleCollection = userObj.getDynamicObjectCollection("roleentry");
        // First case: the quit date is on or before currentDate. The user exits, and every role
        // that has no expiry date or expires after currentDate is cut off at the quit date. Roles
        // that already expired keep their own date.
        if (quitDate != null && quitDate.compareTo(currentDate) <= 0){
            userObj.set("userstatus", CommUserStatusEnum.EXIT.getNumber());
            userObj.set("quitdate", quitDate);
            userObj.set("modifytime", currentDate);
            userObj.set("modifier", RequestContext.get().getCurrUserId());
            for (DynamicObject roleObj : roleCollection) {
                Date roleExpireDate = roleObj.getDate("roleexpiredate");
                if (roleExpireDate != null && roleExpireDate.compareTo(currentDate) <= 0){
                    continue;
                }
                roleObj.set("roleexpiredate", quitDate);
            }
            commMembers.add(userObj);
            return;
        }

        // Only roles with an expiry date are kept, sorted in ascending order, so the last element
        // holds the latest expiry.
        List<DynamicObject> sortedRoleObjs = roleCollection.stream().
                filter(r -> r.getDate("roleexpiredate") != null).
                sorted(Comparator.comparing((r -> r.getDate("roleexpiredate")))).
                collect(Collectors.toList());
        if (sortedRoleObjs.size() > 0){
            Date maxExpireDate = sortedRoleObjs.get(sortedRoleObjs.size() - 1).getDate("roleexpiredate");
            // Second case: with no quit date reached, the user exits only when every role has an
            // expiry date and the latest one is on or before currentDate. Example: roles expiring
            // 1 Mar and 5 Mar with currentDate 10 Mar exit the user. A role without an expiry
            // date, or a user with no roles, does not exit.
            if (sortedRoleObjs.size() == roleCollection.size() && maxExpireDate.compareTo(currentDate) <= 0){
                userObj.set("userstatus", CommUserStatusEnum.EXIT.getNumber());
                userObj.set("quitdate", quitDate);
                userObj.set("modifytime", currentDate);
                userObj.set("modifier", RequestContext.get().getCurrUserId());
                commMembers.add(userObj);
            }

        }
    }

    /**
     * 设置数据
     * @param userObj 用户
     * @param currentDate 变更日期
     * @param quitDate  离职日期
     * @return HisCreateVersionParam
     */
    public HisCreateVersionParam setCommUserHisBo(DynamicObject userObj, Date currentDate, Date quitDate) {
        // The user object is changed in place and wrapped as the only data item of a
        // history-version parameter for the tdcs_commorguser entity.
        HisCreateVersionParam bo = new HisCreateVersionParam();
        userObj.set("userstatus", CommUserStatusEnum.EXIT.getNumber());
        userObj.set("quitdate", quitDate);
        userObj.set("modifytime", currentDate);
        userObj.set("modifier", RequestContext.get().getCurrUserId());
        bo.setEntityNumber("tdcs_commorguser");
        bo.setDataList(Lists.newArrayList(userObj));
        return bo;
    }

    /**
     * 员工离职
     *
     * @param employeeId 员工id
     */
    public List<Long> quit(Long employeeId) {
        CommOrgUserDomainService commOrgUserDomainService = new CommOrgUserDomainService();
        ExternalService externalService = new ExternalService();
        // Returns an empty list without changing anything when the employee has no platform user,
        // including when the mapping holds 0.
        Map<Long, Long> empToBosUserMap = externalService.getUserIdByEmpIdList(Lists.newArrayList(employeeId));
        Long bosUserId = empToBosUserMap.getOrDefault(employeeId, 0L);
        if (bosUserId == 0L) {
            return Collections.emptyList();
        }
        Map<Long, DynamicObject> empentrelMap = IEmployeeService.getInstance().queryEmpEntRelMap(Collections.singletonList(employeeId), null);
        // The leave date defaults to the current time. It is replaced by the enterprise relation's
        // end date when one is present.
        Date quitDate = new Date();
        if (null != empentrelMap) {
            DynamicObject empentrel = empentrelMap.get(employeeId);
            if (empentrel != null && empentrel.get(END_DATE) != null) {
                quitDate = empentrel.getDate(END_DATE);
            }

        }
        return commOrgUserDomainService.quit(employeeId, quitDate);
    }

    /**
     *
     * @param properties 查询属性
     * @param personId 人员
     * @return 通过人员id，所在组织的认证组
     */
    public DynamicObject[] queryCertMemberByPersonId(String properties, Long personId) {
        CertGroupDomainService certGroupDomainService = new CertGroupDomainService();
        CommUserApplicationService commUserApplicationService = new CommUserApplicationService();
        // Runs in two steps: first the ids of the person's organization users, then the
        // certification members whose ctteeper is one of those ids.
        DynamicObject[] commOrgUserArr = commUserApplicationService.queryByPersonId("id", personId);
        List<Long> commOrgUserIds = Arrays.stream(commOrgUserArr).map(p -> p.getLong("id")).collect(Collectors.toList());
        DynamicObject[] certMembers = certGroupDomainService.queryByCtteeperId(properties, commOrgUserIds);
        return certMembers;
    }

    /**
     * 通过任意条件获取认证组
     * @param properties properties
     * @param qFilters filters
     * @return DynamicObject
     */
    public DynamicObject[] queryCerGroupByAnyFilter(String properties, List<QFilter> qFilters) {
        CertGroupDomainService certGroupDomainService = new CertGroupDomainService();
        return certGroupDomainService.queryCerGroupByAnyFilter(properties, qFilters);
    }

}
