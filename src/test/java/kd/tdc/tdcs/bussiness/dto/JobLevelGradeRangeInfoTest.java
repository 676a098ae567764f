package kd.tdc.tdcs.bussiness.dto;

import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.TestData;

class JobLevelGradeRangeInfoTest {

    @Test
    void gradesAreOrderedBySequenceThenId() {
        TestData.reset();
        DynamicObject first = row("hbjm_jobgradehr", "jobgradeseq", 1);
        DynamicObject second = row("hbjm_jobgradehr", "jobgradeseq", 1);
        DynamicObject low = row("hbjm_jobgradehr", "jobgradeseq", 0);
        JobLevelGradeRangeInfo info = new JobLevelGradeRangeInfo();

        info.setJobgradeRanges(Arrays.asList(second, first, low));

        assertEquals(Arrays.asList(low, first, second), info.getJobgradeRanges());
    }
}
