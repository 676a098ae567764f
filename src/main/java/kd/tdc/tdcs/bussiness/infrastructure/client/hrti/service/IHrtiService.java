/*
 * Interface for looking up capacity item ids of a job within a creating organisation; the static
 * getInstance returns one shared HrtiServiceImpl.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.hrti.service;

import java.util.List;

import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.hrti.service.impl.HrtiServiceImpl;

public interface IHrtiService {
    static IHrtiService getInstance() {
        return InstanceGenUtil.getSingletonInstance(HrtiServiceImpl.class);
    }

    /**
     * 查询能力项id
     */
    List<Long> queryCapacityItemIds(Long jobId,Long createOrgId);
}
