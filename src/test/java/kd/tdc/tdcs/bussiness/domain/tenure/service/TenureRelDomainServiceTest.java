/*
 * Tests TenureRelDomainService over two record kinds in the in-memory store: tenure relations
 * (tdcs_relational) and dismissal relations (tdcs_dismissrelation), both tied to an empposrel id.
 * The rollback test builds records for empposrel 5 with and without a bill or appointment id, plus
 * one for another id, to show which records are deleted and which only lose their link. The other
 * tests cover the id-keyed bill and position lookups and the create, save, load, update and query
 * helpers for both kinds.
 */
package kd.tdc.tdcs.bussiness.domain.tenure.service;

import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.TestData;

class TenureRelDomainServiceTest {

    private static final String REL = "tdcs_relational";
    private static final String DISMISS = "tdcs_dismissrelation";

    private final TenureRelDomainService service = new TenureRelDomainService();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void rollbackDeletesDirectRecordsAndDetachesBillRecords() {
        // An appointid of 0 marks a record made directly rather than from a bill; such records are
        // expected to be deleted on rollback.
        DynamicObject direct = row(REL, "empposrel", 5L, "appointid", 0L);
        DynamicObject appointed = row(REL, "empposrel", 5L, "appointid", 41L, "position", 9L);
        // Belongs to empposrel 6, which is not rolled back, so it must stay untouched.
        DynamicObject other = row(REL, "empposrel", 6L, "appointid", 0L);
        DynamicObject directDismiss = row(DISMISS, "empposrel", 5L, "dismissbillid", 0L);
        DynamicObject billDismiss = row(DISMISS, "empposrel", 5L, "dismissbillid", 42L, "position", 9L);

        service.rollbackRemoveEmpposorgrelIds(Collections.singletonList(5L));

        assertNull(load(REL, direct.getPkValue()));
        assertNull(load(DISMISS, directDismiss.getPkValue()));
        // Records that came from a bill survive with empposrel reset to 0, while other fields such
        // as position 9 are kept.
        for (DynamicObject kept : new DynamicObject[]{load(REL, appointed.getPkValue()),
                load(DISMISS, billDismiss.getPkValue())}) {
            assertEquals(0L, kept.getLong("empposrel"));
            assertEquals(9L, kept.getLong("position"));
        }
        assertEquals(6L, load(REL, other.getPkValue()).getLong("empposrel"));
    }

    @Test
    void billLookupsAreKeyedById() {
        DynamicObject position = row("hbpm_positionhrf7", "number", "P1");
        DynamicObject dismissBill = row("cadm_dismissbill", "billno", "D1");
        DynamicObject nominateBill = row("cadm_nominatebill", "billno", "N1");
        // A second nominate bill that is not asked for, so a map size of 1 shows the lookup keeps
        // to the given ids.
        row("cadm_nominatebill", "billno", "N2");

        Map<Long, DynamicObject> positions = service.getPositions("number", List.of((Long) position.getPkValue()));
        assertEquals("P1", positions.get((Long) position.getPkValue()).getString("number"));
        assertEquals(1, service.getDismissBills("billno", List.of((Long) dismissBill.getPkValue())).size());
        Map<Long, DynamicObject> bills = service.getNominateBills("billno", List.of((Long) nominateBill.getPkValue()));
        assertEquals(1, bills.size());
        assertEquals("N1", bills.get((Long) nominateBill.getPkValue()).getString("billno"));
        // An empty id list is expected to give an empty map instead of a failed query.
        assertTrue(service.getPositions("number", Collections.emptyList()).isEmpty());
    }

    @Test
    void loadAndSaveHelpersWriteBothRecordKinds() {
        DynamicObject tenure = service.getRelationalEmptyDy();
        tenure.set("empposrel", 5L);
        service.saveRelational(tenure);
        DynamicObject second = service.getRelationalEmptyDy();
        second.set("empposrel", 6L);
        service.saveRelationals(new DynamicObject[]{second});
        DynamicObject dismissal = service.getDismissRelationEmptyDy();
        dismissal.set("empposrel", 5L);
        service.saveDismissRelations(new DynamicObject[]{dismissal});

        // Only the first saved tenure record has empposrel 5; the second one has 6.
        DynamicObject[] loaded = service.loadRelational(new QFilter("empposrel", "=", 5L));
        assertEquals(1, loaded.length);
        loaded[0].set("ispull", "1");
        service.updateRelational(loaded[0]);
        // queryRelational is expected to read back the ispull value written through
        // updateRelational.
        assertEquals("1", service.queryRelational(new QFilter("empposrel", "in", Arrays.asList(5L, 6L)))[0]
                .getString("ispull"));
        DynamicObject[] dismissals = service.loadDismissRelation(new QFilter("empposrel", "=", 5L));
        dismissals[0].set("dismissbillid", 42L);
        service.updateDismissRelation(dismissals[0]);
        assertEquals(42L, load(DISMISS, dismissal.getPkValue()).getLong("dismissbillid"));
        // Both saved tenure records match the in filter, so the count is 2.
        assertEquals(2, service.queryRelational(new QFilter("empposrel", "in", Arrays.asList(5L, 6L))).length);
    }
}
