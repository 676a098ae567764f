/*
 * Finds HR business units for organisations by calling the remote hrcs IHRCSStrategyService
 * through HRMServiceHelper. The request maps each organisation id to the same fixed business field
 * id set and adds a fixed business object id. The remote result is returned unchanged. The input,
 * the output and the elapsed time are written to the log.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.hrbu.service.impl;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.hrbu.service.IHRCSStrategyService;

public class HRCSStrategyServiceImpl implements IHRCSStrategyService {

    private static final Log LOG = LogFactory.getLog(HRCSStrategyServiceImpl.class);

    @Override
    public List<Map<String, Long>> getHrBuByBusinessType(List<Long> orgIdList) {
        List<Map<String, Long>> resultList = Lists.newArrayList();
        // A null or empty id list returns an empty mutable list and makes no remote call.
        if (CollectionUtils.isEmpty(orgIdList)) {
            return resultList;
        }
        long                      startTime          = System.currentTimeMillis();
        Map<Long, Set<Long>>      orgId2BusinessType = new HashMap<>(16);
        Set<Long>                 businessFieldSet   = new HashSet<>();
        //业务领域id
        businessFieldSet.add(106010L);
        // Every key points to the same businessFieldSet instance, so a change to that set would
        // apply to every organisation.
        orgIdList.forEach(orgId -> {
            orgId2BusinessType.put(orgId, businessFieldSet);
        });
        //业务对象id
        Long businessObjectId = 1010L;
        // The remote result is cast without any check and its contents are not validated; if the
        // service returns null, that null reaches the caller.
        resultList = (List<Map<String, Long>>) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSStrategyService",
                "getHrBuByBusinessType",
                new Object[]{orgId2BusinessType, businessObjectId});
        String logStr = MessageFormat.format("IHRCSStrategyService-->getHrBuByBusinessType input orgId2BusinessType:{0},businessObjectId:{1},orgIdList:{2}output list:{3}",
                orgId2BusinessType, businessObjectId, orgIdList, resultList);
        LOG.info(logStr);
        // The elapsed time, in milliseconds from startTime, covers both building the map and the
        // remote call.
        String logStrTime = MessageFormat.format("IHRCSStrategyService-->getHrBuByBusinessType cost time:{0}",
                Long.valueOf(System.currentTimeMillis() - startTime));
        LOG.info(logStrTime);
        return resultList;
    }
}
