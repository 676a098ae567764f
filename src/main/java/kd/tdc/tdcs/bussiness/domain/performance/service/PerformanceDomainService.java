/*
 * Reads the performance records of one employee from tdcs_performance, optionally narrowed to one
 * range type, returning a fixed set of period, score and level properties.
 */
package kd.tdc.tdcs.bussiness.domain.performance.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 绩效领域服务
 *
 */
public class PerformanceDomainService {

    private static final Log LOG = LogFactory.getLog(PerformanceDomainService.class);

    private static final HRBaseServiceHelper REPOSITORY = new HRBaseServiceHelper("tdcs_performance");

    public DynamicObject[] listPerformanceByEmployee(Long employeeId, String rangeType) {
        LOG.info("PerformanceDomainService.listPerformanceByEmployee params: employeeId = {}, rangeType = {}",employeeId,rangeType);
        // employeeId is not checked; a null id goes straight into the filter.
        QFilter employeeIdFilter = new QFilter("employee","=",employeeId);
        QFilter[] filters = new QFilter[]{employeeIdFilter};
        // A null or empty rangeType adds no condition, so every range type of the employee is
        // returned; otherwise both filters must match.
        if(HRStringUtils.isNotEmpty(rangeType)){
            QFilter rangeTypeFilter = new QFilter("rangetype","=",rangeType);
            filters = new QFilter[]{employeeIdFilter,rangeTypeFilter};
        }
        return REPOSITORY.query("employee,check_startdate,check_enddate,checkmode,score,level,source,checkname,rangetype",filters);
    }

}
