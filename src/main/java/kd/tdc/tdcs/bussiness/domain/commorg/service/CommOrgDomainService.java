/*
 * Query layer over the tdcs_commorg organization entity and the tdcs_commframe framework entity
 * that organizations belong to. Most organization reads go through a shared HRBaseServiceHelper.
 * The framework reads and the job-entry load call BusinessDataServiceHelper with explicit entity
 * numbers. Several queries keep only the current version (iscurrentversion = 1) and enabled
 * records, so a caller that needs history must build its own filters.
 */
package kd.tdc.tdcs.bussiness.domain.commorg.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.bussiness.application.service.BizObjApplycationService;
import kd.tdc.tdcs.bussiness.application.service.PermissionApplicationService;

public class CommOrgDomainService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tdcs_commorg");

    /**
     * 根据属性，条件，排序 获取值
     */
    public DynamicObject[] queryOriginalArray(String selectProperties, QFilter[] filters, String orderBys) {
        return HELPER.queryOriginalArray(selectProperties, filters, orderBys);
    }

    /**
     * 查询父组织的岗位分录数据
     */
    public DynamicObject[] queryParentCommOrgJobData(List<Long> parentCommIdList) {
        // Loads, for each parent organization id, the job entry together with its sequence, family
        // and class.
        return BusinessDataServiceHelper.load("tdcs_commorg", "id,jobscmentry,jobscmentry.jobseq,jobscmentry.jobfamily,jobscmentry.jobclass",
                new QFilter[]{new QFilter("id", "in", parentCommIdList)});
    }

    /**
     * @param ids 组织信息ID
     * @return 组织信息DynamicObject的集合
     */
    public DynamicObject[] queryCommOrgDataByPkId(String selectProperties,List<Long> ids) {
        QFilter pkQFilter = new QFilter("id", "in", ids);
        return HELPER.query(selectProperties, new QFilter[]{pkQFilter});
    }


    /**
     * 根据指定的组织框架查询当前版本的组织数据
     */
    public DynamicObject[] queryCommFramJobData(Set<Long> commFrameIdSet) {
        QFilter commFrameIdFilter = new QFilter("commframe", "in", commFrameIdSet);
        // Keeps only the current version of each organization. Unlike queryCommOrgObjs, this query
        // applies no enable filter and no effective-date filter.
        QFilter hisVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter[] filters = {commFrameIdFilter, hisVersionFilter};
        // 加载组织数据
        return BusinessDataServiceHelper.load(
                "tdcs_commorg",
                "name,commframe,parentcomm,parentadminorg,id,commorgtype",
                filters);
    }


    /**
     * 查询有权限且已启用的组织架构数据
     */
    public DynamicObject[] queryAllCommFrame(String bizObjName) {

        List<QFilter> qFilterList = new ArrayList<>();
        // The app number resolved for the business object scopes every permission filter. All
        // filters are passed together, so a framework is returned only if it passes the function
        // permission, data rule, administrative organization and business organization checks and
        // is also enabled.
        String appNum = BizObjApplycationService.queryBizAppNumberByBizObj(bizObjName, "tdcs");
        // All four checks use the same permission item code against tdcs_commframe. The
        // organization checks test the adminorg and mainorg fields.
        qFilterList.add(PermissionApplicationService.functionPermissionQFilter(appNum, "tdcs_commframe", "47150e89000000ac"));
        qFilterList.add(PermissionApplicationService.dataRuleQfilter(appNum, "tdcs_commframe", "47150e89000000ac"));
        qFilterList.add(PermissionApplicationService.adminOrgQFilter(appNum, "tdcs_commframe", "47150e89000000ac", "adminorg"));
        qFilterList.add(PermissionApplicationService.bosOrgQFilter(appNum, "tdcs_commframe", "47150e89000000ac", "mainorg"));
        qFilterList.add(new QFilter("enable", "=", "1"));
        return BusinessDataServiceHelper.load(
                "tdcs_commframe",
                "number,name,status,enable",
                qFilterList.toArray(new QFilter[0]));
    }

    /**
     * 查询单个组织架构数据
     */
    public DynamicObject queryOneCommFrame( Long frameId) {
        return BusinessDataServiceHelper.loadSingle(
                "tdcs_commframe",
                "number,name,status,enable",
                new QFilter[]{new QFilter("id", "=", frameId)});
    }

    /**
     * 查询组织数据
     *
     * @param pkId 主键
     */
    public DynamicObject queryOne( Long pkId) {
        return HELPER.queryOne("id,name,commorgtype,commframe,bsed", pkId);
    }

    /**
     * 查询组织信息数据
     *
     * @param id 框架主键
     */
    public DynamicObject[] queryCommOrgObjs(Long id) {
        QFilter isCurrentVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter frameFilter = new QFilter("commframe", "=", id);
        QFilter statusFilter = new QFilter("enable", "=", "1");
        // Organizations whose bsed date is still in the future are left out, so only records
        // already in effect are returned. Only id and the parentcomm link are selected.
        QFilter bsedFilter = new QFilter("bsed", "<=", new Date());
        QFilter[] filters = {frameFilter, isCurrentVersionFilter, statusFilter, bsedFilter};
        return HELPER.query("id,parentcomm", filters);

    }

}
