/*
 * Implements the administrative organization lookups with a direct load from the haos_adminorghrf7
 * entity and a remote call to the haos application's batch query service for subordinate orgs. The
 * id-set form of batchGetAllSubOrg wraps the dated form using the current time. It pulls each
 * result's orgId and merges the input ids back in.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.adminorg.service.impl;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.adminorg.service.IAdminOrgService;

/**
 * @description: 行政服务实现
 */
public class AdminOrgServiceImpl implements IAdminOrgService {

    private static final Log LOG = LogFactory.getLog(AdminOrgServiceImpl.class);
    /**
     * One helper bound to haos_adminorghrf7, shared by every call on this class.
     */
    private static final HRBaseServiceHelper HRPI_ORG_HELPER = new HRBaseServiceHelper("haos_adminorghrf7");
    private static final String APP_NUM = "haos";

    @Override
    public DynamicObject[] findAdminOrgById(Collection<Long> orgId) {
        QFilter qFilter = new QFilter("id", QCP.in, orgId);
        String selectField = "";
        return HRPI_ORG_HELPER.load(selectField, qFilter);
    }

    @Override
    public List<Map<String, Object>> batchGetAllSubOrg(List<Long> orgIds, Date date) {
        // The third argument of querySubOrgToList is always null here, and the result is cast
        // without checking the element type.
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(APP_NUM,
                "IHAOSBatchAdminOrgInfoQueryService", "querySubOrgToList", new Object[]{orgIds, date, null});
    }

    @Override
    public Set<Long> batchGetAllSubOrg(List<Long> orgIds) {
        if (CollectionUtils.isEmpty(orgIds)) {
            return new HashSet<>();
        }
        // The current moment is the query date, so the result reflects the org structure at call
        // time.
        List<Map<String, Object>> rpcResult = batchGetAllSubOrg(orgIds, new Date());
        // When the service returns nothing, the ids are logged and an empty set is returned,
        // without the input ids.
        if (rpcResult == null || rpcResult.isEmpty()) {
            LOG.info("orgIds:{}", orgIds);
            return new HashSet<>();
        }
        // Values go through toString then parseLong, so Long, Integer or numeric String entries
        // all convert. Entries without orgId are dropped, and a non-numeric value throws
        // NumberFormatException.
        Set<Long> allOrgIds = rpcResult.stream().map(orgInfo -> orgInfo.get("orgId")).filter(Objects::nonNull).map(Object::toString).map(Long::parseLong).collect(Collectors.toSet());
        // Inputs are added back so the starting orgs are present even if the service omits them,
        // and the set drops duplicates: inputs [1,2] with results 2 and 3 give {1,2,3}.
        allOrgIds.addAll(orgIds);
        return allOrgIds;
    }
}
