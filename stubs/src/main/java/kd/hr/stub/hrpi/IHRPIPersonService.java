/*
 * A small replacement of the suite's app hrpi: its person service, answering from the store's
 * hrpi rows (hrpi_person, the person's attached entities with a "person" field, hrpi_empposorgrel
 * and hrpi_personuserrel).
 */
package kd.hr.stub.hrpi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.stub.Rows;

public class IHRPIPersonService {

    /** The hrpi_person row, or an empty map. */
    public Map<String, Object> getPersonInfo(long personId) {
        return Rows.one("hrpi_person", new QFilter("id", "=", personId));
    }

    public List<Map<String, Object>> listPersonInfos(List<Long> personIds) {
        return Rows.maps("hrpi_person", "", new QFilter("id", "in", personIds));
    }

    /** The person's rows of the attached entity. */
    public List<Map<String, Object>> listPersonAttachs(long personId, String attachEntity) {
        return Rows.maps(attachEntity, "", new QFilter("person", "=", personId));
    }

    /** The persons' rows of the attached entity that pass the filter: person and the selected fields. */
    public List<Map<String, Object>> listBatchPropPersonAttachs(List<Long> personIds, String selectProps,
                                                                QFilter filter, String attachEntity) {
        return Rows.maps(attachEntity, "person," + selectProps, new QFilter("person", "in", personIds), filter);
    }

    /** The person's position relations. */
    public List<Map<String, Object>> listEmpposorgrels(Long personId) {
        return Rows.maps("hrpi_empposorgrel", "", new QFilter("person", "=", personId));
    }

    /**
     * {success, data}: data maps each id (of the kind each key of idMaps names, e.g. "person") that
     * has a user to {that kind: id, user}.
     */
    public Map<String, Object> getUserIdByPersonInfo(Map<String, List<Long>> idMaps) {
        HashMap<Long, Map<String, Object>> data = new HashMap<>();
        idMaps.forEach((kind, ids) -> {
            for (Map<String, Object> row : Rows.maps("hrpi_personuserrel", kind + ",user", new QFilter(kind, "in", ids))) {
                data.put(Store.toId(row.get(kind)), row);
            }
        });
        return Rows.response(true, data);
    }
}
