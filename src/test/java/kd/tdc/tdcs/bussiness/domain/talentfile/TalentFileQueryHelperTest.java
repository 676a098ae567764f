/*
 * Tests TalentFileQueryHelper on two tdcs_talentfile rows for one employee. The two rows share the
 * same relation, assignment and org rows and differ only in datastatus. The test covers loading a
 * file with its relation, batch loading, mapping files to employees, finding a file by employee
 * and org, queries by filter and by key with empty or null property lists, and narrowing keys to
 * effective files.
 */
package kd.tdc.tdcs.bussiness.domain.talentfile;

import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.TestData;

class TalentFileQueryHelperTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void lookupsByIdEmployeeAndStatus() {
        DynamicObject org = row("haos_adminorghrf7", "name", "BU");
        DynamicObject ann = row("hrpi_employee", "name", "Ann");
        // The relation and the assignment are both primary, current and not deleted, and both
        // files point at them.
        DynamicObject rel = row("hrpi_empposorgrel", "isprimary", "1", "iscurrentdata", "1", "isdeleted", "0");
        DynamicObject assignment = row("hrpi_assignment", "isprimary", "1", "assignmentstatus", "1", "isdeleted", "0");
        DynamicObject effective = row("tdcs_talentfile", "employee", ann, "empposrel", rel, "assignment", assignment,
                "org", org, "datastatus", "1");
        DynamicObject expired = row("tdcs_talentfile", "employee", ann, "empposrel", rel, "assignment", assignment,
                "org", org, "datastatus", "0");
        List<Long> ids = Arrays.asList(effective.getLong("id"), expired.getLong("id"));
        long annId = ann.getLong("id");

        assertEquals(rel.getPkValue(), TalentFileQueryHelper.getFileInfo(effective.getLong("id")).getLong("empposrel.id"));
        assertEquals(2, TalentFileQueryHelper.batchLoadFileDys(ids).size());
        // Both file keys map to Ann; the expired file is the one checked.
        assertEquals(annId, TalentFileQueryHelper.getFileIdEmpIdMapping(ids).get(expired.getLong("id")));
        // With Ann's org, only the effective file is returned, and org 0 still finds it, while org
        // -1 matches nothing and gives null.
        assertEquals(effective.getPkValue(), TalentFileQueryHelper.getFileInfoByEmpId(annId, org.getLong("id")).getPkValue());
        assertEquals(effective.getPkValue(), TalentFileQueryHelper.getFileInfoByEmpId(annId, 0L).getPkValue());
        assertNull(TalentFileQueryHelper.getFileInfoByEmpId(annId, -1L));
        QFilter[] byAnn = {new QFilter("employee", "=", annId)};
        // Empty and null property lists still return both rows, the same as "id".
        assertEquals(2, TalentFileQueryHelper.queryTalentFileInfo("", byAnn).length);
        assertEquals(2, TalentFileQueryHelper.queryTalentFileInfo("id", byAnn).length);
        assertEquals(2, TalentFileQueryHelper.queryTalentFileInfoByIds(ids, "id").length);
        assertEquals(2, TalentFileQueryHelper.queryTalentFileInfoByIds(ids, null).length);
        // Only the file with datastatus "1" counts as effective, so one of the two keys survives.
        DynamicObject[] live = TalentFileQueryHelper.getEffectTalentInfoByIds(ids, null);
        assertEquals(1, live.length);
        assertEquals(effective.getPkValue(), live[0].getPkValue());
    }
}
