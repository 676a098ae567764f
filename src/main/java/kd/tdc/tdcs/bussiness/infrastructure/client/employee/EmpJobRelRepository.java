/*
 * Singleton repository over the hrpi_empjobrel entity that fetches the job relation rows for a
 * list of employees. Because it extends HRBaseServiceHelper, the shared instance is itself the
 * query helper.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description: 人员工作经历
 */
public class EmpJobRelRepository extends HRBaseServiceHelper {

    private static final EmpJobRelRepository REPOSITORY = new EmpJobRelRepository("hrpi_empjobrel");

    /**
     * Private, so the static REPOSITORY is the only instance.
     */
    private EmpJobRelRepository(String entityName) {
        super(entityName);
    }

    public static EmpJobRelRepository getInstance() {
        return REPOSITORY;
    }

    public DynamicObject[] getEmpJobRelAllByEmpIds(List<Long> employeeIds, String selectProperties) {
        // Returns an empty array, never null, on null or empty input.
        if (employeeIds == null || employeeIds.isEmpty()) {
            return new DynamicObject[0];
        }

        QFilter filter = new QFilter("employee", QCP.in, employeeIds);
        // A null or empty field list loads full objects, and otherwise only the named properties
        // are queried. No iscurrentdata or primary filter is added, so every row for those
        // employees is returned.
        return (HRStringUtils.isEmpty(selectProperties)) ?
                REPOSITORY.loadDynamicObjectArray(filter.toArray()) :
                REPOSITORY.query(selectProperties, filter.toArray());
    }
}
