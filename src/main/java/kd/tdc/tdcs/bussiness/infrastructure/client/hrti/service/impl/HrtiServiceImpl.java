/*
 * Fetches capacity item ids from the remote hrti IHRTIService through HRMServiceHelper, sending
 * jobId and createOrgId in one params map. When the response code is "200", its data string is
 * parsed as a JSON list of Long. Any other code returns an empty list.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.hrti.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.infrastructure.client.hrti.service.IHrtiService;
import kd.tdc.tdcs.bussiness.infrastructure.utils.ObjectUtil;

public class HrtiServiceImpl implements IHrtiService {
    private static final Log LOGGER = LogFactory.getLog(HrtiServiceImpl.class);

    @Override
    public List<Long> queryCapacityItemIds(Long jobId, Long createOrgId) {
        Map<String, Object> params = new HashMap<>(8);
        params.put("jobId", jobId);
        params.put("createOrgId", createOrgId);

        try {
            LOGGER.info("queryCapacityStorageItem params : {}", params.toString());
            Map<String, Object> result = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrti",
                    "IHRTIService", "queryCapacityStorageItem", new Object[] {
                            params });
            LOGGER.info("queryCapacityStorageItem return data : {}", result);

            // If the result is null, or its code or data entry is missing, an exception is thrown
            // inside the try block. It is rethrown as KDBizException, so the caller gets a
            // business exception and never an empty list.
            if (HRStringUtils.equals(result.get("code").toString(), "200")) {
                return ObjectUtil.getObjectsFromJSONStr(result.get("data").toString(), Long.class);
            }
        } catch (Exception e) {
            LOGGER.error("call queryCapacityStorageItem fail", e);
            // Only the message is carried into KDBizException; the original exception and its
            // stack trace are kept only in the log entry above.
            throw new KDBizException(e.getMessage());
        }
        return new ArrayList<>();
    }
}
