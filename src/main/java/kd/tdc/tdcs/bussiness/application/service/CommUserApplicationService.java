/*
 * Handles organization users. It runs an employee's quit across organization users and
 * certification groups in one transaction, and filters a person's role history to a date window.
 * Number and name changes and person lookups pass straight to the user domain service.
 */
package kd.tdc.tdcs.bussiness.application.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.tdc.tdcs.bussiness.domain.commorg.service.CommOrgUserDomainService;

public class CommUserApplicationService {
    private static final Log logger = LogFactory.getLog(CommUserApplicationService.class);

    /**
     * 员工离职：在同一事务中处理组织用户与认证组成员的离职
     *
     * @param employeeId 员工
     */
    public void quit(Long employeeId) {
        CertGroupApplicationService certGroupApplicationService = new CertGroupApplicationService();
        CommOrgApplicationService commOrgApplicationService = new CommOrgApplicationService();
        // The organization-user quit runs first because the org user ids it returns drive the
        // certification-group quit. Any exception marks the transaction for rollback and is
        // rethrown as KDBizException with the same message. The handle is always closed in
        // finally.
        TXHandle txhandle = TX.required();
        try {
            List<Long> quitCommOrgUserIds = commOrgApplicationService.quit(employeeId);
            certGroupApplicationService.quit(employeeId, quitCommOrgUserIds);
        } catch (Exception exc) {
            logger.error("CommUserApplicationService#quit exception {}", exc.getMessage());
            txhandle.markRollback();
            throw new KDBizException(exc.getMessage());
        }
        finally {
            txhandle.close();
        }
    }

    /**
     * 根据员工id查询用户在组织下的工作经历
     * @param employeeId 人员id
     * @param startEffectDate 起始日期
     * @param endEffectDate 结束日期
     * @return 组织用户
     */
    public List<Map<String, Object>> queryCommUserWorkExpByEmployeeIdAndEffectDate(Long employeeId,
                                                                                   Date startEffectDate, Date endEffectDate){
        CommOrgUserDomainService commOrgUserService = new CommOrgUserDomainService();
        // Each role that matches the date window becomes its own entry, so one organization user
        // can yield several entries.
        List resultList = new ArrayList(8);
        DynamicObject[] dynamicObjects = commOrgUserService.queryCommUserWorkExpByEmployeeIdAndEffectDate(employeeId, startEffectDate, endEffectDate);

        if (dynamicObjects == null || dynamicObjects.length == 0){
            return resultList;
        }
        for (DynamicObject resutObj : dynamicObjects) {
            DynamicObjectCollection roleEntry = resutObj.getDynamicObjectCollection("roleentry");
            if (HRCollUtil.isNotEmpty(roleEntry)){
                for (DynamicObject roleObj : roleEntry) {
                    // 角色生效日期要在起始日期到结束日期之间
                    Date roleeffectdate = roleObj.getDate("roleeffectdate");
                    // Both bounds are exclusive, and the start date, end date and each role's
                    // effective date must be non-null. Example: with a window from 1 Jan to 31
                    // Jan, a role effective on 1 Jan is excluded and one effective on 15 Jan is
                    // included.
                    if (startEffectDate.before(roleeffectdate) && endEffectDate.after(roleeffectdate) ){
                        Map objMap = new HashMap(8);
                        objMap.put("commOrgId", resutObj.getLong("comm_id"));
                        objMap.put("commOrgName", resutObj.getString("comm.name"));
                        objMap.put("roleId", roleObj.getLong("commrole.id"));
                        objMap.put("roleName", roleObj.getString("commrole.name"));
                        objMap.put("effectDate", roleeffectdate);
                        objMap.put("expireDate", roleObj.getDate("roleexpiredate"));
                        objMap.put("userstatus", resutObj.getString("userstatus"));
                        resultList.add(objMap);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     *  变更工号时，更新组织用户中的工号
     * @param jobNumber 工号
     * @param personId 人员id
     */
    public void updateNumberByPersonId(String jobNumber, Long personId){
        CommOrgUserDomainService commOrgUserService = new CommOrgUserDomainService();
        commOrgUserService.updateNumberByPersonId(jobNumber, personId);
    }

    /**
     *  变更姓名时，更新组织用户中的姓名
     * @param nickName 姓名
     * @param personId 人员id
     */
    public void updateNameByPersonId(String nickName, Long personId){
        CommOrgUserDomainService commOrgUserService = new CommOrgUserDomainService();
        commOrgUserService.updateNameByPersonId(nickName, personId);
    }

    /**
     * 通过人员id获取组织用户
     * @param personId 人员id
     * @param properties 查询指定属性
     * @return 组织用户
     */
    public DynamicObject[] queryByPersonId(String properties, Long personId){
        // CommOrgApplicationService.queryCertMemberByPersonId calls this with "id" to collect the
        // person's organization user ids.
        CommOrgUserDomainService commOrgUserService = new CommOrgUserDomainService();
        return commOrgUserService.queryByPersonId(properties, personId);
    }


}
