/*
 * Checks IJobService and the static IJobRepository queries over jobs, job classes, job levels, job
 * grades and their schemes. setUp builds a level scheme with an enabled and a disabled level, and
 * a grade scheme with an enabled and a disabled grade. All four are current-version rows with
 * datastatus "1", linked to their scheme through entries(). The first test checks how
 * getJobLevelGradeRangeInfoByJobId fills range info from a job and its class. The second checks
 * scheme-scoped reads, filter queries and the org-permission filtering of job schemes.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.job.service.impl;

import static kd.tdc.tdcs.TestData.row;
import static kd.tdc.tdcs.bussiness.infrastructure.client.job.IJobRepository.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Permissions;
import kd.bos.stub.Store;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.bussiness.dto.JobLevelGradeRangeInfo;
import kd.tdc.tdcs.bussiness.infrastructure.client.job.service.IJobService;

class JobServiceImplTest {

    private DynamicObject levelScm;
    private DynamicObject gradeScm;
    private DynamicObject level;
    private DynamicObject grade;
    private DynamicObject disabledGrade;

    @BeforeEach
    void setUp() {
        TestData.reset();
        levelScm = row("hbjm_joblevelscmhr", "number", "LS");
        gradeScm = row("hbjm_jobgradescmhr", "number", "GS");
        level = row("hbjm_joblevelhr", "joblevelseq", 1, "enable", "1", "datastatus", "1", "iscurrentversion", "1",
                "joblevelscm", entries(levelScm));
        row("hbjm_joblevelhr", "joblevelseq", 2, "enable", "0", "datastatus", "1", "iscurrentversion", "1",
                "joblevelscm", entries(levelScm));
        grade = row("hbjm_jobgradehr", "jobgradeseq", 2, "enable", "1", "datastatus", "1", "iscurrentversion", "1",
                "jobgradescm", entries(gradeScm));
        disabledGrade = row("hbjm_jobgradehr", "jobgradeseq", 2, "enable", "0", "datastatus", "1",
                "iscurrentversion", "1", "jobgradescm", entries(gradeScm));
    }

    /**
     * Builds a multi-value reference collection with one entry row per ref, each holding the ref
     * under "fbasedataid". Scheme and range fields are stored in this shape.
     */
    private static DynamicObjectCollection entries(DynamicObject... refs) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        Arrays.stream(refs).forEach(ref -> rows.addNew().set("fbasedataid", ref));
        return rows;
    }

    private static long id(DynamicObject row) {
        return row.getLong("id");
    }

    @Test
    void rangesComeFromTheJobOrElseItsClassWithoutDisabledEntries() {
        DynamicObject scm = row("hbjm_jobscmhr", "number", "S1");
        DynamicObject jobClass = row("hbjm_jobclasshr", "number", "C1", "joblevelrange", entries(level));
        // The id is taken first so that boid can be set to the same value as id.
        long job = Store.newId();
        // The job lists the disabled grade before the enabled one. It has no level range of its
        // own; only its job class has one.
        row("hbjm_jobhr", "id", job, "boid", job, "iscurrentversion", "1", "number", "J1", "name", "Clerk",
                "jobscm", entries(scm), "jobclass", jobClass, "joblevelscm", levelScm, "jobgradescm", gradeScm,
                "jobgraderange", entries(disabledGrade, grade));

        JobLevelGradeRangeInfo info = IJobService.getInstance().getJobLevelGradeRangeInfoByJobId(job);
        assertEquals("J1", info.getJobNumber());
        assertEquals("Clerk", info.getJobName().getLocaleValue());
        assertEquals(id(scm), id(info.getJobscm()));
        assertEquals(id(levelScm), info.getJoblevelScmid());
        assertEquals(id(gradeScm), info.getJobgradeScmid());
        // The level range is taken from the job class, since the job has none. getJoblevelRanges
        // stays null and getJoblevelRangesList is empty.
        assertEquals(id(level), id(info.getLevelRanges().get(0)));
        assertNull(info.getJoblevelRanges());
        // Both grades are kept, expected as grade then disabledGrade, the reverse of their entry
        // order. The list view below holds only the enabled grade, as a one-key map under
        // "jobGradeId".
        assertEquals(Arrays.asList(id(grade), id(disabledGrade)),
                info.getJobgradeRanges().stream().map(JobServiceImplTest::id).collect(Collectors.toList()));
        assertEquals(Collections.singletonList(Collections.singletonMap("jobGradeId", id(grade))),
                info.getJobgradeRangesList());
        assertTrue(info.getJoblevelRangesList().isEmpty());
        // A freshly allocated id has no job row, so the result is null.
        assertNull(IJobService.getInstance().getJobLevelGradeRangeInfoByJobId(Store.newId()));
    }

    @Test
    void repositoryReadsTheCurrentRowsOfASchemeAndPermittedJobs() {
        Set<Long> levelIds = Collections.singleton(id(level));
        IJobService service = IJobService.getInstance();
        assertEquals(2, service.getJobGradesByJobGradesIds(Collections.singleton(id(grade)))[0].getInt("jobgradeseq"));
        assertTrue(service.getJobLevelsByJobLevelIds(levelIds)[0].getBoolean("enable"));
        assertEquals(1, service.getJobLevelsByJobLevelsIds(levelIds).length);

        List<Long> gradeScms = Collections.singletonList(id(gradeScm));
        assertEquals(id(grade), queryJobGradeByScmId(id(gradeScm))[0].getLong("id"));
        // Without the flag only the enabled grade is returned. Passing true also includes the
        // disabled one, giving 2; levels behave the same way.
        assertEquals(2, queryJobGradeByScmId(id(gradeScm), true).length);
        assertEquals(1, queryJobGradeByScmIds(gradeScms).get(id(gradeScm)).size());
        assertEquals(1, queryJobLevelByScmId(id(levelScm)).length);
        assertEquals(2, queryJobLevelByScmId(id(levelScm), true).length);
        assertEquals(1, queryJobLevelByScmIds(Collections.singletonList(id(levelScm))).size());
        QFilter[] byNumber = new QFilter("number", "=", "GS").toArray();
        assertEquals(id(gradeScm), queryJobScmByFilter(byNumber).getLong("id"));
        // "GS" is the grade scheme's number, so the level-scheme lookup with the same filter finds
        // nothing.
        assertNull(queryJobLevelScmByFilter(byNumber));
        assertEquals(1, queryJobGradehrByFilter("", new QFilter("enable", "=", "0").toArray()).length);
        // A null filter returns every level row, the enabled and the disabled one.
        assertEquals(2, queryJobLevelhrByFilter("id", null).length);

        // Two jobs and three job schemes split over orgs 71 and 72. Scheme B under org 71 is
        // disabled.
        row("hbjm_jobhr", "number", "J1", "iscurrentversion", "1", "createorg", 71L);
        row("hbjm_jobhr", "number", "J2", "iscurrentversion", "1", "createorg", 72L);
        row("hbjm_jobscmhr", "name", "A", "enable", "1", "createorg", 71L);
        row("hbjm_jobscmhr", "name", "B", "enable", "0", "createorg", 71L);
        row("hbjm_jobscmhr", "name", "C", "enable", "1", "createorg", 72L);
        QFilter[] j1 = new QFilter("number", "=", "J1").toArray();
        assertEquals(71L, queryJobByFilter(j1, "createorg")[0].getLong("createorg.id"));
        assertTrue(existsJobByFilter(j1));
        // User 0, no org list and flag false return 2 of the 3 schemes.
        assertEquals(2, queryJobScm(0L, null, false, "name").length);
        Permissions.setOrgs(TestData.USER_ID, Collections.singletonList(71L));
        // After org 71 is granted, ordering by "name desc" puts the disabled scheme B first. An
        // explicit org list of 72 returns the single scheme C.
        assertEquals("B", queryJobScm(TestData.USER_ID, Collections.emptyList(), true, "name desc")[0]
                .getString("name"));
        assertEquals(1, queryJobScm(TestData.USER_ID, Collections.singletonList(72L), true, null).length);
        assertEquals(72L, getJobIdByPermFilter(TestData.USER_ID, Collections.singletonList(72L))[0]
                .getLong("createorg.id"));
    }
}
