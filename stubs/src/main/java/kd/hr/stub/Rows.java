/*
 * Part of the small replacements of the suite's apps: their answers as plain maps, made from the
 * store's flat rows (a reference gives its id).
 */
package kd.hr.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hbp.common.mservice.HRMServiceResult;

public final class Rows {

    private Rows() {
    }

    /** The selected fields (all top-level ones when select is empty) of the rows that pass the filters. */
    public static List<Map<String, Object>> maps(String entity, String select, QFilter... filters) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (DynamicObject row : Store.query(entity, select, filters, null, 0)) {
            result.add(new HashMap<>(row.storage()));
        }
        return result;
    }

    /** The first such row, or an empty map. */
    public static Map<String, Object> one(String entity, QFilter... filters) {
        List<Map<String, Object>> rows = maps(entity, "", filters);
        return rows.isEmpty() ? new HashMap<>() : rows.get(0);
    }

    /** A remote answer: {success, data}. */
    public static Map<String, Object> response(boolean success, Object data) {
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", success);
        result.put("data", data);
        return result;
    }

    /** A remote answer whose data is the form of the id, with the parameters as its custom parameters. */
    public static HRMServiceResult form(String formId, Map<String, Object> param) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParams(param);
        HRMServiceResult result = new HRMServiceResult();
        result.setData(parameter);
        return result;
    }

    /** Whether a row starting and ending on these dates (null: open) is valid at the date. */
    public static boolean validAt(Object start, Object end, Date date) {
        return date == null || (start == null || Store.compare(start, date) <= 0)
                && (end == null || Store.compare(end, date) >= 0);
    }

    /** The rows whose keyField is one of the ids and that are valid at the date, grouped by that field. */
    public static Map<Long, List<Map<String, Object>>> validByKey(String entity, String select, String keyField,
                                                                  List<Long> ids, Date date) {
        Map<Long, List<Map<String, Object>>> result = new HashMap<>();
        for (Map<String, Object> row : maps(entity, select, new QFilter(keyField, "in", ids))) {
            if (validAt(row.get("startdate"), row.get("enddate"), date)) {
                result.computeIfAbsent(Store.toId(row.get(keyField)), key -> new ArrayList<>()).add(row);
            }
        }
        return result;
    }
}
