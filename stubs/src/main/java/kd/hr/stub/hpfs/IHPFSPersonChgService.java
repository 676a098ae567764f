/*
 * A small replacement of the suite's app hpfs: its person-change service, answering from the
 * store's hpfs_chgrecord rows and their entryentity rows (chgentity, chgmode, idafter, vidbefore).
 */
package kd.hr.stub.hpfs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.stub.Rows;

public class IHPFSPersonChgService {

    private static final String CHG_RECORD = "hpfs_chgrecord";

    /** {success, data}: data is the change record's row; success is false when there is none. */
    public Map<String, Object> getChgInfoByRecordId(Long recordId) {
        List<Map<String, Object>> rows = Rows.maps(CHG_RECORD, "", new QFilter("id", "=", recordId));
        return Rows.response(!rows.isEmpty(), rows.isEmpty() ? null : rows.get(0));
    }

    /**
     * {success, data}: data is {id, data}, the inner data one map per changed entity row: entity
     * (the number of the changed entity), chgmode, idafter and vidbefore.
     */
    public Map<String, Object> getChgInfoDetailByRecordId(Long recordId) {
        DynamicObject record = Store.loadById(CHG_RECORD, recordId);
        if (record == null) {
            return Rows.response(false, null);
        }
        List<Map<String, Object>> changes = new ArrayList<>();
        for (DynamicObject entry : record.getDynamicObjectCollection("entryentity")) {
            Map<String, Object> change = new HashMap<>(8);
            change.put("entity", entry.getString("chgentity.number"));
            change.put("chgmode", entry.getString("chgmode"));
            change.put("idafter", entry.getLong("idafter"));
            change.put("vidbefore", entry.getLong("vidbefore"));
            changes.add(change);
        }
        Map<String, Object> data = new HashMap<>(4);
        data.put("id", record.getPkValue());
        data.put("data", changes);
        return Rows.response(true, data);
    }
}
