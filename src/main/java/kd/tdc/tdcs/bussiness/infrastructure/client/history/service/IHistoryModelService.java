/*
 * Interface for writing history data versions. The static getInstance returns one shared
 * HistoryModelServiceImpl through InstanceGenUtil, so callers use it instead of constructing the
 * implementation. One save method takes a prepared parameter; the other builds the parameter from
 * an entity array.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.history.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.history.param.HisCreateVersionParam;
import kd.hr.hbp.common.model.history.param.HisCreateVersionReturnData;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.infrastructure.client.history.service.impl.HistoryModelServiceImpl;

/**
 * 历史数据管理接口
 */
public interface IHistoryModelService {
    static IHistoryModelService getInstance() {
        return InstanceGenUtil.getSingletonInstance(HistoryModelServiceImpl.class);
    }

    /**
     * 保存历史数据
     */
    HrApiResponse<HisCreateVersionReturnData> createDataVersions(HisCreateVersionParam param);

    /**
     * 保存时间段数据
     */
    HisCreateVersionReturnData saveTimeVersion(DynamicObject[] hisObjs);
}
