/*
 * A small replacement of the suite's app hrti: its talent service. The talent portrait opens as
 * the form hrti_talentportrait with the given parameters as its custom parameters, once the
 * employee of the parameter "employee" is found among the store's hrpi_employee rows. The
 * capacity items kept for a job are rows of "hrti_capacitystorage": job, createorg and
 * capacityitem. The app's review results (hrti_reviewresult) carry the design below: the store
 * gives a new object of that entity these fields, unset, on any store.
 */
package kd.hr.stub.hrti;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.stub.Rows;

public class IHRTIService {

    public static final String REVIEW_RESULT = "hrti_reviewresult";
    public static final List<String> REVIEW_RESULT_DESIGN = List.of("employee", "talentfile", "activityid",
            "sessionid", "activitynumber", "activityname", "reviewtypename", "actfinishdate", "xdimname", "ydimname",
            "positionnumber", "reviewposition", "gridmap_tag", "mapkey", "isdefaultmap", "adminorg");

    public HRMServiceResult showTalentPortrait(Map<String, Object> param) {
        if (!Store.exists("hrpi_employee", param.get("employee"))) {
            throw new KDBizException("no employee " + param.get("employee"));
        }
        return Rows.form("hrti_talentportrait", param);
    }

    /** {code "200", data}: data is the JSON array of the item ids kept for the jobId and createOrgId. */
    public Map<String, Object> queryCapacityStorageItem(Map<String, Object> params) {
        List<Long> items = new ArrayList<>();
        for (Map<String, Object> row : Rows.maps("hrti_capacitystorage", "capacityitem",
                new QFilter("job", "=", params.get("jobId")),
                new QFilter("createorg", "=", params.get("createOrgId")))) {
            items.add(Store.toId(row.get("capacityitem")));
        }
        Map<String, Object> result = new HashMap<>(4);
        result.put("code", "200");
        result.put("data", items.toString());
        return result;
    }
}
