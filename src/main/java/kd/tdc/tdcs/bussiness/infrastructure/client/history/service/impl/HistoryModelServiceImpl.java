/*
 * Saves history versions in one of two ways. createDataVersions forwards a ready parameter to
 * HisModelServiceHelper and returns the full HrApiResponse. saveTimeVersion wraps an entity array
 * in a new parameter, calls HisModelAPIService directly and returns only the return data.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.history.service.impl;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.application.impl.history.HisModelAPIService;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.history.param.HisCreateVersionParam;
import kd.hr.hbp.common.model.history.param.HisCreateVersionReturnData;
import kd.sdk.hr.hbp.business.helper.history.HisModelServiceHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.history.service.IHistoryModelService;

public class HistoryModelServiceImpl implements IHistoryModelService {
    private static final Log log = LogFactory.getLog(HistoryModelServiceImpl.class);

    @Override
    public HrApiResponse<HisCreateVersionReturnData> createDataVersions(HisCreateVersionParam param) {
        return HisModelServiceHelper.createDataVersions(param);
    }

    @Override
    public HisCreateVersionReturnData saveTimeVersion(DynamicObject[] hisObjs) {
        // Null or empty input returns null rather than an empty result, so callers must check for
        // null; this check also keeps hisObjs[0] below in range.
        if (hisObjs == null || hisObjs.length == 0) {
            return null;
        }
        // 调用历史数据版本模型类
        HisModelAPIService hisModelAPIService = new HisModelAPIService();
        // 调用历史数据版本模型类-参数模型类
        HisCreateVersionParam hisVersionParamBo = new HisCreateVersionParam();
        // 设置dataList
        hisVersionParamBo.setDataList(Arrays.asList(hisObjs));
        // 设置实体
        hisVersionParamBo.setEntityNumber(hisObjs[0].getDataEntityType().getName());
        // 调用保存历史数据
        return hisModelAPIService.createDataVersions(hisVersionParamBo);
    }
}
