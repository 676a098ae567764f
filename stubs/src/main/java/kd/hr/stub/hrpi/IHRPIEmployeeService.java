/*
 * A small replacement of the suite's app hrpi: its employee service, answering from the store's
 * hrpi rows.
 */
package kd.hr.stub.hrpi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class IHRPIEmployeeService {

    /**
     * The users of these employees: flat hrpi_personuserrel rows with the employee and user ids.
     * The second argument is not used.
     */
    public List<DynamicObject> queryUsersByEmployeeIds(List<Long> employeeIds, Object options) {
        DynamicObject[] rows = new HRBaseServiceHelper("hrpi_personuserrel").queryOriginalArray("employee,user",
                new QFilter[]{new QFilter("employee", "in", employeeIds)});
        return new ArrayList<>(Arrays.asList(rows));
    }
}
