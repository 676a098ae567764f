/*
 * Checks the performance lookup by employee and the four succession query services against the
 * reset in-memory store. Each service reads only its own entity, and all of them take a plain
 * QFilter array.
 */
package kd.tdc.tdcs.bussiness.application.service;

import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.TestData;

class PerformanceAndSuccessionLookupTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void performanceOfAnEmployeeWithAndWithoutRangeType() {
        row("tdcs_performance", "employee", 7L, "rangetype", "1", "score", 90);
        row("tdcs_performance", "employee", 7L, "rangetype", "2", "score", 80);
        row("tdcs_performance", "employee", 8L, "rangetype", "1", "score", 70);
        PerformanceApplicationService service = new PerformanceApplicationService();

        // A null range type adds no range filter, so both rows of employee 7 come back and the row
        // of employee 8 never does. "2" keeps only the row scored 80.
        assertEquals(2, service.listPerformanceByEmployee(7L, null).length);
        DynamicObject[] yearly = service.listPerformanceByEmployee(7L, "2");
        assertEquals(1, yearly.length);
        assertEquals(80, yearly[0].getInt("score"));
    }

    @Test
    void successionQueriesReadTheirOwnEntities() {
        // One enabled filter is shared by all four services. The disabled T2 and G2 rows must drop
        // out.
        QFilter[] enabled = {new QFilter("enable", "=", "1")};
        row("tdcs_sucptype", "number", "T1", "enable", "1");
        row("tdcs_sucptype", "number", "T2", "enable", "0");
        row("tdcs_sucpechelon", "number", "E2", "enable", "1");
        row("tdcs_sucpechelon", "number", "E1", "enable", "1");
        row("tdcs_sucpready", "number", "R1", "enable", "1");
        row("tdcs_sucptarget", "number", "G1", "enable", "1");
        row("tdcs_sucptarget", "number", "G2", "enable", "0");

        DynamicObject[] types = new SucpTypeApplicationService().query("number", enabled);
        assertEquals(1, types.length);
        assertEquals("T1", types[0].getString("number"));
        // Ascending order puts E1 first although E2 was inserted first.
        DynamicObject[] echelons = new SucpEchelonApplicationService().query("number", enabled, "number asc");
        assertEquals("E1", echelons[0].getString("number"));
        assertEquals(2, echelons.length);
        // A null order argument is accepted and still applies the filter.
        assertEquals(1, new SucpReadyApplicationService().query("number", enabled, null).length);
        DynamicObject[] targets = new SucpTargetApplicationService().query("number", enabled, null);
        assertEquals(1, targets.length);
        assertEquals("G1", targets[0].getString("number"));
    }
}
