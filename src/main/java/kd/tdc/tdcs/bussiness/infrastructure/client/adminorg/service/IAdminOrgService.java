/*
 * Declares the administrative organization lookups: loading org records by id, and expanding org
 * ids to include all their subordinate orgs, either as raw maps for a given date or as a flat id
 * set.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.adminorg.service;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.adminorg.service.impl.AdminOrgServiceImpl;

/**
 * @description: 行政组织服务
 */
public interface IAdminOrgService {

    /**
     * Returns one shared AdminOrgServiceImpl created by InstanceGenUtil, so callers reach the
     * implementation only through this interface.
     */
    static IAdminOrgService getInstance() {
        return InstanceGenUtil.getSingletonInstance(AdminOrgServiceImpl.class);
    }

    /**
     * 根据行政组织id查询行政组织
     *
     * @param orgId 组织id
     * @return 行政组织
     */
    public DynamicObject[] findAdminOrgById(Collection<Long> orgId);

    /**
     * 批量获取行政组织的所有下级组织及本位组织
     *
     * @param orgIds 组织ids
     * @param date   日期
     * @return 组织信息
     */
    List<Map<String, Object>> batchGetAllSubOrg(List<Long> orgIds, Date date);

    /**
     * 获取行政的所有下级组织及本位组织
     *
     * @param orgIds 组织ids
     * @return 组织信息
     */
    Set<Long> batchGetAllSubOrg(List<Long> orgIds);
}
