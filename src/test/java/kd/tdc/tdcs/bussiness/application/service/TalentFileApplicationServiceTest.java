/*
 * Checks talent files in tdcs_talentfile. It covers batch create and expire with progress
 * tracking, lookups that only see effective files (data status 1), and updates by employee.
 * Fixture helpers build an employee with a global person, a primary position relation starting day
 * -30, an unsaved input file that points at a relation, and a stored file with a given data
 * status. Batch calls take a mode string, 0 for create and 1 for expire, plus a batch id.
 * getProgressInfo is later read back with the same id and mode.
 */
package kd.tdc.tdcs.bussiness.application.service;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.Store;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.common.bo.talentfile.RosterProgressInfo;
import kd.tdc.tdcs.enums.talentfile.InsertTalentFileErrorEnum;

class TalentFileApplicationServiceTest {

    /**
     * Group id written on the seeded tdcs_certdetail seat rows in the expire test.
     */
    private static final String GROUP = "250E313JJAPH_tlmg_talentfile";

    private final TalentFileApplicationService service = new TalentFileApplicationService();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    private static DynamicObject emp(String name, String number) {
        return row("hrpi_employee", "name", name, "empnumber", number, "globalperson", row("hrpi_person", "name", name));
    }

    private static DynamicObject rel(DynamicObject emp, DynamicObject adminOrg) {
        return row("hrpi_empposorgrel", "employee", emp, "adminorg", adminOrg, "startdate", day(-30),
                "assignment", row("hrpi_assignment", "isprimary", "1"));
    }

    private static DynamicObject input(DynamicObject rel, Object endDate) {
        DynamicObject file = BusinessDataServiceHelper.newDynamicObject("tdcs_talentfile");
        // Only a pointer to the relation is set. The create batch fills org, employee, name, start
        // date and status from it, as the create test asserts.
        file.set("empposrel", DynamicObject.pointer("hrpi_empposorgrel", rel.getPkValue()));
        file.set("enddate", endDate);
        return file;
    }

    private static DynamicObject file(DynamicObject emp, DynamicObject rel, String dataStatus) {
        return row("tdcs_talentfile", "employee", emp, "empposrel", rel, "datastatus", dataStatus);
    }

    @Test
    void batchCreateFillsFilesAndRefusesSeatsOfNewEmployees() {
        DynamicObject dept = row("haos_adminorghrf7", "name", "Dept");
        DynamicObject bu = row("haos_adminorghrf7", "name", "BU");
        // The strategy row links Dept to the BU, and the create batch copies this BU into the
        // file's org.
        row("hrcs_strategy", "adminorg", dept, "businesstype", 106010L, "hrbu", bu);
        DynamicObject ann = emp("Ann", "E1");
        DynamicObject bob = emp("Bob", "E2");
        DynamicObject annRel = rel(ann, dept);
        DynamicObject bobRel = rel(bob, dept);
        // Bob already has an effective file on another relation, so he needs no new seat. Ann has
        // none.
        file(bob, rel(bob, dept), "1");
        DynamicObject annFile = input(annRel, null);
        DynamicObject bobFile = input(bobRel, null);

        // Ann's input is still filled and marked status 1, yet she is counted as failed because a
        // new seat is refused.
        service.batchExecuteTalentFile("0", "create-1", Arrays.asList(annFile, bobFile));

        assertEquals(bu.getPkValue(), annFile.getDynamicObject("org").getPkValue());
        assertEquals(ann.getPkValue(), annFile.getDynamicObject("employee").getPkValue());
        assertEquals("Ann", annFile.getString("name"));
        assertEquals(day(-30), annFile.getDate("startdate"));
        assertEquals("1", annFile.getString("datastatus"));
        RosterProgressInfo progress = service.getProgressInfo("create-1", "0");
        assertEquals(2, progress.getStatus());
        assertEquals(1, progress.getSuccess());
        assertEquals(1, progress.getFail());
        // Success details hold relation ids. Failures are grouped by error code, and each entry
        // carries the relation id, name, number and reason.
        assertEquals(Collections.singleton(bobRel.getPkValue()), progress.getSuccessDetail());
        String code = InsertTalentFileErrorEnum.CERT_FORBIDDEN.getNumber();
        List<Map<String, Object>> details = progress.getFailDetailMap().get(code);
        assertEquals(1, details.size());
        assertEquals(annRel.getPkValue(), details.get(0).get("id"));
        assertEquals("Ann", details.get(0).get("name"));
        assertEquals("E1", details.get(0).get("number"));
        assertEquals(code, details.get(0).get("reason"));
        // No seat row is created for either employee.
        assertEquals(0, Store.count("tdcs_certdetail", null));
    }

    @Test
    void batchExpireReleasesSeatOnlyWhenNoEffectiveFileRemains() {
        DynamicObject dept = row("haos_adminorghrf7", "name", "Dept");
        DynamicObject cat = emp("Cat", "E3");
        DynamicObject dan = emp("Dan", "E4");
        DynamicObject catRel = rel(cat, dept);
        DynamicObject danRel = rel(dan, dept);
        file(cat, catRel, "1");
        file(dan, danRel, "1");
        // Dan holds a second effective file on another relation, which keeps his seat after danRel
        // expires.
        file(dan, rel(dan, dept), "1");
        // Seats are keyed by the global person's id.
        DynamicObject catSeat = row("tdcs_certdetail", "pid", cat.getLong("globalperson.id"), "groupid", GROUP);
        DynamicObject danSeat = row("tdcs_certdetail", "pid", dan.getLong("globalperson.id"), "groupid", GROUP);
        DynamicObject catFile = input(catRel, day(0));
        DynamicObject danFile = input(danRel, day(0));
        DynamicObject later = input(rel(cat, dept), day(1));
        // The file behind this input is stored with status 0. Its input ends a day later than the
        // others.
        file(cat, later.getDynamicObject("empposrel"), "0");

        service.batchExecuteTalentFile("1", "expire-1", Arrays.asList(catFile, danFile, later));

        assertEquals("0", catFile.getString("datastatus"));
        // Cat's first file ends at status 0 and the later input ends at status 1. Cat's seat is
        // deleted while Dan's stays, and all three inputs count as successes.
        assertEquals("1", later.getString("datastatus"));
        assertNull(load("tdcs_certdetail", catSeat.getPkValue()));
        assertNotNull(load("tdcs_certdetail", danSeat.getPkValue()));
        RosterProgressInfo progress = service.getProgressInfo("expire-1", "1");
        assertEquals(3, progress.getSuccess());
        assertEquals(0, progress.getFail());
        assertEquals(2, progress.getStatus());
    }

    @Test
    void lookupsReadOnlyEffectiveFiles() {
        DynamicObject bu = row("haos_adminorghrf7", "name", "BU");
        DynamicObject dept = row("haos_adminorghrf7", "name", "Dept");
        DynamicObject ann = emp("Ann", "E1");
        DynamicObject bob = emp("Bob", "E2");
        DynamicObject primaryRel = row("hrpi_empposorgrel", "employee", ann, "isprimary", "1", "iscurrentdata", "1",
                "isdeleted", "0");
        DynamicObject assignment = row("hrpi_assignment", "isprimary", "1", "assignmentstatus", "1", "isdeleted", "0");
        // The effective file is status 1, current version and primary, with org BU and Dept as its
        // affiliated admin org. Bob's file below is status 0 and so is invisible to the lookups.
        DynamicObject effective = row("tdcs_talentfile", "employee", ann, "empposrel", primaryRel, "assignment", assignment,
                "org", bu, "affiliateadminorg", dept, "datastatus", "1", "iscurrentversion", "1", "isprimary", "1",
                "number", "E1", "name", "Ann");
        row("tdcs_talentfile", "employee", bob, "org", bu, "datastatus", "0",
                "iscurrentversion", "1", "isprimary", "1");
        List<Long> both = Arrays.asList((Long) ann.getPkValue(), (Long) bob.getPkValue());

        // The result maps employee id to file id, and only Ann has an effective file.
        assertEquals(Collections.singletonMap(ann.getPkValue(), effective.getPkValue()), service.queryTalentFileByEmpIds(both));
        Map<String, Long> info = service.queryTalentFileByEmpIds((Long) bu.getPkValue(), both).get(ann.getLong("id"));
        assertEquals(Long.valueOf(primaryRel.getLong("id")), info.get("empposrel"));
        // The org argument matches the file's org, so Dept, the affiliated org, finds nothing.
        assertTrue(service.queryTalentFileByEmpIds((Long) dept.getPkValue(), both).isEmpty());
        Map<Long, Boolean> exists = service.isExistEffectTalentFile(both);
        assertTrue(exists.get(ann.getLong("id")));
        // Bob has a key holding false, not a missing key.
        assertEquals(Boolean.FALSE, exists.get(bob.getLong("id")));
        assertEquals(1, service.countTalentFileInfo(Collections.singletonList(bu.getLong("id")), null));
        // The same org id counts 1 as the first list and 0 as the second, so the two lists filter
        // differently.
        assertEquals(0, service.countTalentFileInfo(null, Collections.singletonList(bu.getLong("id"))));
        List<Map<String, Object>> page = service.queryTalentFileInfo(null, null, new HashMap<>());
        assertEquals(1, page.size());
        assertEquals(dept.getPkValue(), page.get(0).get("affiliateadminorg"));
        Map<String, Object> next = new HashMap<>();
        next.put("lastId", effective.getPkValue());
        // lastId starts the page after that id, so nothing follows the only effective file.
        assertTrue(service.queryTalentFileInfo(null, null, next).isEmpty());
        DynamicObject earlier = row("tdcs_talentfile", "id", effective.getLong("id") - 1, "datastatus", "1");
        // The new file has an id one lower and status 1, and with a page size of 1 it comes first,
        // so pages go in ascending id order.
        assertEquals(earlier.getPkValue(), service.queryTalentFileInfo(null, null, Map.of("size", 1)).get(0).get("id"));
        // The result maps each relation id to its effective file.
        assertEquals(effective.getPkValue(), service.queryByEmpPosId(Collections.singleton(primaryRel.getLong("id")))
                .get(primaryRel.getLong("id")).getPkValue());
        QFilter[] byAnn = {new QFilter("employee", "=", ann.getPkValue())};
        assertEquals(effective.getPkValue(), service.queryOne("id", byAnn).getPkValue());
        assertEquals(1, service.query("id,employee", byAnn).length);
    }

    @Test
    void updatesChangeOnlyTheEmployeesFiles() {
        DynamicObject ann = emp("Ann", "E1");
        DynamicObject annFile = row("tdcs_talentfile", "employee", ann, "name", "Ann", "number", "E1");
        DynamicObject other = row("tdcs_talentfile", "employee", emp("Bob", "E2"), "name", "Bob", "number", "E2");

        // Both updates match files by employee id, so Bob's file keeps its values.
        service.updateTalentFileNameByEmpId("Anna", (Long) ann.getPkValue());
        service.updateTalentFileNumberByEmpId("E9", (Long) ann.getPkValue());
        DynamicObject created = BusinessDataServiceHelper.newDynamicObject("tdcs_talentfile");
        created.set("name", "New");
        // save persists the new object and gives it the primary key that is reloaded below.
        service.save(new DynamicObject[]{created});

        DynamicObject stored = load("tdcs_talentfile", annFile.getPkValue());
        assertEquals("Anna", stored.getString("name"));
        assertEquals("E9", stored.getString("number"));
        assertEquals("Bob", load("tdcs_talentfile", other.getPkValue()).getString("name"));
        assertEquals("New", load("tdcs_talentfile", created.getPkValue()).getString("name"));
    }
}
