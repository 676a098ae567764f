/*
 * Checks field copying between entity objects. The copy follows field pairs stored per source and
 * target entity in one saved tdcs_filemapmanager record. setUp saves a map with an employee to
 * reserve-talent entry and an employee to talent-file entry, and keeps its id. The tests copy
 * either by map id or by a mapping collection fetched first for one entity pair.
 */
package kd.tdc.tdcs.bussiness.application.service;

import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.TestData;

class FieldMapMangerApplicationServiceTest {

    private final FieldMapMangerApplicationService service = FieldMapMangerApplicationService.getInstance();

    private long fieldMapId;

    @BeforeEach
    void setUp() {
        TestData.reset();
        DynamicObject fieldMap = BusinessDataServiceHelper.newDynamicObject("tdcs_filemapmanager");
        DynamicObjectCollection entries = fieldMap.getDynamicObjectCollection("entryentity");
        entry(entries, "hrpi_employee", "tdcs_reservetalent", "name", "name");
        // These are read as pairs: name to name, empnumber to number, phone to number and name to
        // remark. The employee has no phone and the file has no remark, so only the first two
        // pairs can copy.
        entry(entries, "hrpi_employee", "tdcs_talentfile", "name", "name", "empnumber", "number",
                "phone", "number", "name", "remark");
        new HRBaseServiceHelper("tdcs_filemapmanager").save(fieldMap);
        // The primary key is set by the save, so fieldMapId is only valid after this line runs.
        fieldMapId = (Long) fieldMap.getPkValue();
    }

    /**
     * Adds a source and target entity entry, then one sub-entry for each source and target field
     * pair. fields must have an even length, or fields[i + 1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void entry(DynamicObjectCollection entries, String source, String target, String... fields) {
        DynamicObject entry = entries.addNew();
        entry.set("sourceentity", row("bos_entityobject", "number", source));
        entry.set("targetentity", row("bos_entityobject", "number", target));
        DynamicObjectCollection rows = entry.getDynamicObjectCollection("subentryentity");
        for (int i = 0; i < fields.length; i += 2) {
            DynamicObject mapping = rows.addNew();
            mapping.set("sourcefield", fields[i]);
            mapping.set("targetfield", fields[i + 1]);
        }
    }

    /**
     * Seeds a row, then reloads it, so tests copy into the stored copy that has only the given
     * properties.
     */
    private static DynamicObject stored(String entity, Object... properties) {
        return load(entity, row(entity, properties).getPkValue());
    }

    @Test
    void copiesByTheMapOfTheEntityPairOrByGivenMappings() {
        DynamicObject employee = stored("hrpi_employee", "name", "Ann", "empnumber", "E1");
        DynamicObject file = stored("tdcs_talentfile", "name", "", "number", "");
        DynamicObject talent = stored("tdcs_reservetalent", "name", "", "number", "");

        service.copyByFieldMap(employee, file, fieldMapId);
        DynamicObjectCollection talentMap = service.getFieldCollectionByFieldMap("hrpi_employee",
                "tdcs_reservetalent", fieldMapId);
        service.copyByFieldMap(employee, talent, talentMap);

        assertEquals("Ann", file.getString("name"));
        assertEquals("E1", file.getString("number"));
        assertEquals("Ann", talent.getString("name"));
        // The reserve-talent mapping holds name alone, so number keeps its empty value.
        assertEquals("", talent.getString("number"));
        // An entity pair with no entry, or an unknown map id, gives an empty collection rather
        // than an error.
        assertTrue(service.getFieldCollectionByFieldMap("hrpi_employee", "tdcs_commorguser", fieldMapId).isEmpty());
        assertTrue(service.getFieldCollectionByFieldMap("hrpi_employee", "tdcs_talentfile", fieldMapId + 1).isEmpty());
    }

    @Test
    void aFieldMissingOnEitherSideIsNotCopied() {
        DynamicObject employee = stored("hrpi_employee", "name", "Ann", "empnumber", "E1");
        // The stored file has number but no name property, so both pairs that write name or remark
        // are skipped.
        DynamicObject file = stored("tdcs_talentfile", "number", "");

        service.copyByFieldMap(employee, file, fieldMapId);

        assertEquals("E1", file.getString("number"));
        // The copy sets only properties the target already has; it never adds missing ones.
        assertFalse(file.containsProperty("name"));
        assertFalse(file.containsProperty("remark"));
    }
}
