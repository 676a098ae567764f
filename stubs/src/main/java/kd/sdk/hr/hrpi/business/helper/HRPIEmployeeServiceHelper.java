/*
 * Stand-in of the host platform: the hrpi employee helper, answering from the store's hrpi rows.
 */
package kd.sdk.hr.hrpi.business.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.stub.Rows;

public final class HRPIEmployeeServiceHelper {

    private HRPIEmployeeServiceHelper() {
    }

    /** The hrpi_employee rows that pass the filter, in that order. */
    public static DynamicObject[] queryEmployeeInfo(String selectProperties, QFilter filter, String orderBy) {
        return new HRBaseServiceHelper("hrpi_employee").query(selectProperties, new QFilter[]{filter}, orderBy);
    }

    /**
     * {success, data}: data holds the employee and user of the first hrpi_personuserrel row of
     * these users, or is empty when there is none. The other two arguments are not used.
     */
    public static Map<String, Object> queryEmployeeByUserIds(List<Long> userIds, Object options, String type) {
        Map<String, Object> data = new HashMap<>(4);
        if (userIds != null && !userIds.isEmpty()) {
            DynamicObject row = new HRBaseServiceHelper("hrpi_personuserrel").queryOriginalOne("employee,user",
                    new QFilter[]{new QFilter("user", "in", userIds)});
            if (row != null) {
                data.put("employee", row.getLong("employee"));
                data.put("user", row.getLong("user"));
            }
        }
        return Rows.response(true, data);
    }
}
