/*
 * Checks that TenureApplicationService.deleteOutRepRecord removes only the tdcs_outreprecord row
 * whose key it is given, after the store is reset and seeded with two rows for the same employee.
 */
package kd.tdc.tdcs.bussiness.application.service;

import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.TestData;

class TenureApplicationServiceTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void deleteOutRepRecordDeletesOnlyThatRecord() {
        DynamicObject gone = row("tdcs_outreprecord", "employee", 7L);
        // This second row has the same employee 7, so it survives only if deletion goes by key and
        // not by employee.
        DynamicObject kept = row("tdcs_outreprecord", "employee", 7L);

        new TenureApplicationService().deleteOutRepRecord((Long) gone.getPkValue());

        assertNull(load("tdcs_outreprecord", gone.getPkValue()));
        assertNotNull(load("tdcs_outreprecord", kept.getPkValue()));
    }
}
