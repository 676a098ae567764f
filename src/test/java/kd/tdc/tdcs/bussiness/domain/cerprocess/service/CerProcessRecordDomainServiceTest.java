/*
 * Exercises CerProcessRecordDomainService against hrti_cerprocessrecord rows that are seeded
 * through TestData after each reset. The first test covers the read paths (by employee, by
 * submit-date window, by apply id and by raw filters) and then the write paths saveOne, updateOne
 * and updateDates, checking each write by reloading the row. The second test covers the search for
 * records still awaiting an opinion, and the repeat-submit check, which depends on the isenable
 * flag of a matching record.
 */
package kd.tdc.tdcs.bussiness.domain.cerprocess.service;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.TestData;

class CerProcessRecordDomainServiceTest {

    private static final String RECORD = "hrti_cerprocessrecord";

    private final CerProcessRecordDomainService service = new CerProcessRecordDomainService();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void queriesAndWritesTheRecordsOfAnEmployee() {
        // This row is dated one day back and carries apply id "55", standard 3, level 4 and
        // isenable "1", so it is the row the apply-id lookup and the filter lookup must return.
        DynamicObject late = row(RECORD, "employee", 7L, "createtime", day(-1), "submittime", day(-1),
                "applyid", "55", "cerstandid", 3L, "cerlevelid", 4L, "isenable", "1");
        DynamicObject early = row(RECORD, "employee", 7L, "createtime", day(-5), "submittime", day(-5));
        row(RECORD, "employee", 7L, "createtime", day(-9), "submittime", day(-9));
        // Employee 8's row at day -2 lies inside the date window used below, so it shows that the
        // queries also filter by employee.
        row(RECORD, "employee", 8L, "createtime", day(-2), "submittime", day(-2));

        List<Map<String, Object>> maps = service.queryByEmpIdOrderByMs(7L);
        assertEquals(3, maps.size());
        // All three rows of employee 7 come back, and the newest (day -1) sits at index 2, so this
        // list runs oldest first.
        assertEquals(late.getPkValue(), maps.get(2).get("id"));
        assertTrue(service.queryByEmpIdOrderByMs(9L).isEmpty());
        // The window from day -5 to day -1 takes the rows submitted at -1 and -5 and drops the one
        // at -9; the newer row comes first.
        DynamicObject[] submitted = service.queryCerApplyResultByEmpIdAndDate(7L, day(-5), day(-1));
        assertEquals(2, submitted.length);
        assertEquals(late.getPkValue(), submitted[0].getPkValue());
        // Sorted by createtime descending, index 1 is the day -5 row.
        assertEquals(early.getPkValue(), service.queryRecordByEmpId("id", 7L, "createtime desc")[1].getPkValue());
        assertEquals(3, service.queryRecordByEmpoyeeId("id", 7L).length);
        // None of the seeded rows sets cerresult, and both pass lookups still return every row of
        // the employee, three for 7 and one for 8.
        assertEquals(3, service.querypPassRecordByEmpId("id", 7L).length);
        assertEquals(1, service.querypPassRecordByEmployeeId("id", 8L).length);
        // The apply id is stored as the string "55" yet is found through the long 55.
        assertEquals(late.getPkValue(), service.querypRecordByApplyId("id", 55L).getPkValue());
        assertEquals(1, service.queryRecordByFilters("id", new QFilter[]{new QFilter("applyid", "=", "55")}).length);

        // The new record is saved before it is updated, so the later reload by its key reads the
        // stored row and not just the in-memory object.
        DynamicObject created = service.generateEmptyDynamicObject();
        created.set("employee", 9L);
        service.saveOne(created);
        created.set("cerresult", "1");
        service.updateOne(created);
        early.set("cerresult", "0");
        service.updateDates(new DynamicObject[]{early});
        assertEquals("1", load(RECORD, created.getPkValue()).getString("cerresult"));
        assertEquals("0", load(RECORD, early.getPkValue()).getString("cerresult"));
    }

    @Test
    void openProcessesAndMissingOpinionsAreFound() {
        // An empty ceropinion with isappeal "0" makes this row open, and it also holds the
        // employee 7, standard 3, level 4 combination that the repeat check looks for.
        DynamicObject noOpinion = row(RECORD, "employee", 7L, "cerstandid", 3L, "cerlevelid", 4L, "isenable", "1",
                "ceropinion", "", "isappeal", "0");
        // Appealed with an empty appeal opinion, so this row also counts as open.
        DynamicObject appealed = row(RECORD, "ceropinion", "ok", "isappeal", "1", "appealopinion", "");
        // Not appealed and already given an opinion, so this row is closed.
        row(RECORD, "ceropinion", "ok", "isappeal", "0", "appealopinion", "");
        // Appealed and answered, so this row is closed.
        row(RECORD, "ceropinion", "ok", "isappeal", "1", "appealopinion", "no");
        // Same employee and standard but level 5, so it must not affect the 7/3/4 repeat check.
        row(RECORD, "employee", 7L, "cerstandid", 3L, "cerlevelid", 5L, "isenable", "1", "ceropinion", "ok",
                "isappeal", "0");

        DynamicObject[] open = service.queryNoOpinionRecoredData("id");
        // Only two of the five rows qualify (no opinion, or an appeal with no appeal opinion), and
        // they come back in insertion order.
        assertEquals(2, open.length);
        assertEquals(noOpinion.getPkValue(), open[0].getPkValue());
        assertEquals(appealed.getPkValue(), open[1].getPkValue());
        assertTrue(service.checkCreApplyIsRepeatSubmit(7L, 3L, 4L));
        // Disabling the one matching record through updateOne lets the same employee, standard and
        // level be submitted again.
        noOpinion.set("isenable", "0");
        service.updateOne(noOpinion);
        assertFalse(service.checkCreApplyIsRepeatSubmit(7L, 3L, 4L));
    }
}
