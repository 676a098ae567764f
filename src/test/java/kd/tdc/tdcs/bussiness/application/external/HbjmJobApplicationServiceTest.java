/*
 * Checks HbjmJobApplicationService lookups over job schemes, sequences, families and classes,
 * using rows seeded through TestData.row. One test walks the scheme relation tables, where each
 * result row exposes the linked record through a dotted path such as "jobseq.id". The other seeds
 * current and non-current, enabled and disabled variants and expects only current, enabled rows
 * back. TestData.reset runs before each test so seeded rows do not carry over from one test to the
 * next.
 */
package kd.tdc.tdcs.bussiness.application.external;

import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.TestData;

class HbjmJobApplicationServiceTest {

    private final HbjmJobApplicationService service = new HbjmJobApplicationService();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    /**
     * Wraps the id of one seeded row as the single-element id list that the service queries take.
     */
    private static List<Long> list(DynamicObject row) {
        return Collections.singletonList(row.getLong("id"));
    }

    @Test
    void schemeRelationsAreReadBySchemeId() {
        DynamicObject scm = row("hbjm_jobscmhr", "number", "SCM1");
        DynamicObject otherScm = row("hbjm_jobscmhr", "number", "SCM2");
        DynamicObject seq = row("hbjm_jobseqhr", "number", "Q1");
        DynamicObject family = row("hbjm_jobfamilyhr", "number", "F1");
        DynamicObject jobClass = row("hbjm_jobclasshr", "number", "C1", "jobfamily", family);
        // The second scheme-sequence row belongs to otherScm, so the length-1 check below shows
        // the query keeps only rows of the given scheme id.
        row("hbjm_jobseqscm", "jobscm", scm, "jobseq", seq);
        row("hbjm_jobseqscm", "jobscm", otherScm, "jobseq", seq);
        row("hbjm_jobfamilyscm", "jobscm", scm, "jobseq", seq, "jobfamily", family);
        row("hbjm_jobclassscm", "jobscm", scm, "jobfamily", family, "jobclass", jobClass);

        DynamicObject[] seqs = service.getScmAndSeqRelation(list(scm));
        assertEquals(1, seqs.length);
        assertEquals(seq.getLong("id"), seqs[0].getLong("jobseq.id"));
        assertEquals(family.getLong("id"), service.getSeqAndFamilyRelation(list(scm))[0].getLong("jobfamily.id"));
        assertEquals(jobClass.getLong("id"), service.getFamilyAndClassRelation(list(scm))[0].getLong("jobclass.id"));
        // getClassHrData is keyed by family id, not scheme id: it should find C1 through its
        // jobfamily field.
        assertEquals("C1", service.getClassHrData(list(family))[0].getString("number"));
    }

    @Test
    void sequencesFamiliesAndClassesAreTheCurrentEnabledOnes() {
        // Q0 is disabled (datastatus 0) and Qh is not the current version, so of three sequences
        // only Q1 should come back; F0 likewise drops out by datastatus.
        DynamicObject seq = row("hbjm_jobseqhr", "number", "Q1", "datastatus", "1", "iscurrentversion", "1");
        row("hbjm_jobseqhr", "number", "Q0", "datastatus", "0", "iscurrentversion", "1");
        row("hbjm_jobseqhr", "number", "Qh", "datastatus", "1", "iscurrentversion", "0");
        row("hbjm_jobfamilyhr", "number", "F1", "jobseq", seq, "datastatus", "1", "iscurrentversion", "1");
        row("hbjm_jobfamilyhr", "number", "F0", "jobseq", seq, "datastatus", "0", "iscurrentversion", "1");
        row("hbjm_jobclasshr", "number", "C1", "jobseq", seq, "datastatus", "1", "iscurrentversion", "1");
        // Cx is current and enabled but has no jobseq, so the class query by Q1 must leave it out.
        row("hbjm_jobclasshr", "number", "Cx", "datastatus", "1", "iscurrentversion", "1");

        DynamicObject[] seqs = service.getJobSeq();
        assertEquals(1, seqs.length);
        assertEquals("Q1", seqs[0].getString("number"));
        DynamicObject[] families = service.getJobFimalysByJobSeq(list(seq));
        assertEquals(1, families.length);
        assertEquals("F1", families[0].getString("number"));
        DynamicObject[] classes = service.getFamilyAndClassByJobSeq(list(seq));
        assertEquals(1, classes.length);
        assertEquals("C1", classes[0].getString("number"));
    }
}
