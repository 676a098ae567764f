/*
 * Passes each employee query straight through to the HR personnel SDK helpers. It adds no caching
 * or validation and does not reshape arguments or results. Attachment queries go to
 * HRPIPersonGenericServiceHelper, employee queries to HRPIEmployeeServiceHelper, and superior
 * lookups to HRPIEmpSupRelServiceHelper. What happens on empty filters or missing records is
 * decided by those helpers.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hrpi.business.helper.HRPIEmpSupRelServiceHelper;
import kd.sdk.hr.hrpi.business.helper.HRPIEmployeeServiceHelper;
import kd.sdk.hr.hrpi.business.helper.HRPIPersonGenericServiceHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IHrCommonService;

public class HrCommonServiceImpl implements IHrCommonService {

    private static final Log LOG = LogFactory.getLog(IHrCommonService.class);

    @Override
    public DynamicObject[] queryAttachInfo(String entityNumber, String selectFields, QFilter filter, String order) {
        return HRPIPersonGenericServiceHelper
                .queryAttachInfo(entityNumber, selectFields, filter, order);
    }

    @Override
    public DynamicObject[] queryEmployeeInfo(String selectProperties, QFilter cFilter, String order) {
        return HRPIEmployeeServiceHelper.queryEmployeeInfo(selectProperties, cFilter, order);
    }

    @Override
    public Map<Long, List<Map<String, Object>>> queryDirectSuperiorByEmpPosOrgRelId(List<Long> empPosOrgIds,
        Date queryDate) {
        return HRPIEmpSupRelServiceHelper.querySuperiorByEmpPosOrgRelId(empPosOrgIds, queryDate);
    }

}
