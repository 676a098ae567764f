/*
 * Exercises HrpiService reads over personnel tables: primary assignments and post relations,
 * person and employee cards, education, user and job links, direct superiors and main-charge
 * persons. setUp seeds one person and one employee linked to it, and keeps their ids in p and e
 * for the tests to reuse. Each test adds near-miss rows that differ from a matching row in one
 * flag or date, and asserts that only the matching row is returned.
 */
package kd.tdc.tdcs.bussiness.application.external;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.TestData;

class HrpiServiceTest {

    private final HrpiService service = new HrpiService();
    private DynamicObject person;
    private DynamicObject emp;
    /**
     * Ids of person and emp, read once after seeding so assertions can compare against them.
     */
    private long p;
    private long e;

    @BeforeEach
    void setUp() {
        TestData.reset();
        person = row("hrpi_person", "name", "Ann");
        emp = row("hrpi_employee", "person", person, "empnumber", "E1");
        p = person.getLong("id");
        e = emp.getLong("id");
    }

    private static List<Long> list(long id) {
        return Collections.singletonList(id);
    }

    @Test
    void primaryAssignmentAndPositionReads() {
        // Only this assignment is primary; the second one, identical but with isprimary 0, should
        // be filtered out.
        long primary = row("hrpi_assignment", "employee", emp, "isprimary", "1", "isdeleted", "0",
                "assignmentstatus", "1").getLong("id");
        row("hrpi_assignment", "employee", emp, "isprimary", "0", "isdeleted", "0", "assignmentstatus", "1");
        long post = row("hrpi_empposorgrel", "employee", emp, "person", person, "adminorg", 21L, "job", 22L,
                "isprimary", "1", "iscurrentversion", "1", "businessstatus", "1", "datastatus", "1",
                "startdate", day(-5)).getLong("id");
        // Near-miss primary post with adminorg 23 but iscurrentversion 0; the expected adminorg 21
        // and job 22 below show that the current version is the one returned.
        row("hrpi_empposorgrel", "employee", emp, "person", person, "adminorg", 23L, "isprimary", "1",
                "iscurrentversion", "0", "businessstatus", "1", "datastatus", "1", "startdate", day(-50));

        DynamicObject[] assignments = HrpiService.queryPriAssignmentByEmpId("id", list(e));
        assertEquals(1, assignments.length);
        assertEquals(primary, assignments[0].getLong("id"));
        assertEquals(21L, service.queryPrimaryEmpInfoByEmpIds(list(e)).get(e).get("adminorg"));
        assertEquals(1, service.queryPrimaryEmpPosOrgRelByEmpIds("id", list(e)).length);
        Map<String, Long> info = HrpiService.queryPrimaryEmpInfoByEmpId(e);
        assertEquals(p, info.get("person"));
        assertEquals(22L, info.get("job"));
        // Id 1 is expected to match no employee, and the lookup then yields an empty map rather
        // than null.
        assertTrue(HrpiService.queryPrimaryEmpInfoByEmpId(1L).isEmpty());
        List<DynamicObject> posts = service.getPrimaryEmpPosOrgRelByEmployeeIds("id", list(e)).get(e);
        assertEquals(1, posts.size());
        assertEquals(post, posts.get(0).getLong("id"));
    }

    @Test
    void personAndEmployeeLookups() {
        row("hrpi_assignment", "employee", emp, "isprimary", "1", "isdeleted", "0", "assignmentstatus", "1");
        // ishired false here is what checkEmployeeStatus reports back for e.
        row("hrpi_empentrel", "employee", emp, "ishired", false, "iscurrentdata", "1");
        row("hrpi_pereduexp", "person", person, "school", "S1", "ishighestdegree", "1");
        // Non-highest-degree row; the QFilter passed to listBatchPropPersonAttach removes it,
        // leaving only school S1.
        row("hrpi_pereduexp", "person", person, "school", "S2", "ishighestdegree", "0");
        row("hrpi_personuserrel", "employee", emp, "person", person, "user", 5001L);
        row("hrpi_empjobrel", "employee", emp, "job", 22L, "iscurrentversion", "1", "datastatus", "1");

        assertEquals(Collections.singletonMap(e, false), service.checkEmployeeStatus(Collections.singletonList(e)));
        assertEquals("Ann", service.getPersonInfo(p).get("name"));
        assertEquals("E1", service.getCardField(e).get("empnumber"));
        assertTrue(service.getCardField(1L).isEmpty());
        assertEquals("Ann", service.listPersonInfo(list(p)).get(0).get("name"));
        assertEquals("E1", service.getEmployee(e).get("empnumber"));
        assertEquals(p, service.listEmployees(list(e)).get(0).get("person"));
        List<Map<String, Object>> attach = service.listBatchPropPersonAttach(list(p), "school",
                new QFilter("ishighestdegree", "=", "1"), "hrpi_pereduexp");
        assertEquals(1, attach.size());
        assertEquals("S1", attach.get(0).get("school"));
        // Person ids go in under the "person" key and come back as the linked platform user ids.
        assertEquals(list(5001L), service.getUserIdByPersonInfo(Collections.singletonMap("person", list(p))));
        // listEmpJobRel wraps its rows in a map under "data", hence the unchecked cast to a list
        // of maps.
        assertEquals(22L, ((List<Map<String, Object>>) service.listEmpJobRel(list(e)).get("data")).get(0).get("job"));
    }

    @Test
    void superiorsAndMainChargeAreThoseValidNow() {
        DynamicObject boss = row("hrpi_employee", "name", "Boss", "empnumber", "B1");
        long post = row("hrpi_empposorgrel", "employee", emp).getLong("id");
        // This superior relation on post started nine days ago and has no end date, so it is valid
        // today.
        row("hrpi_empsuprel", "employee", boss, "superioremployee", emp, "empposorgrel", post, "startdate", day(-9));
        // This relation ended yesterday, so it must not appear among the superiors of post.
        row("hrpi_empsuprel", "employee", emp, "superioremployee", emp, "empposorgrel", post, "enddate", day(-1));
        row("hrpi_chargeperson", "adminorg", 31L, "employee", boss, "ismaincharge", "1", "startdate", day(-9));
        // Not main charge (ismaincharge 0), so the result for org 31 should hold only the boss.
        row("hrpi_chargeperson", "adminorg", 31L, "employee", emp, "ismaincharge", "0");
        long bossId = boss.getLong("id");

        List<Map<String, Object>> charge = service.getMainChargeInfoByOrg(31L);
        assertEquals(1, charge.size());
        assertEquals("Boss", charge.get(0).get("employee.name"));
        assertEquals(bossId, service.getDirectSuperiorByDepempId(post).get(post).get(0).get("employee.id"));
        assertEquals(1, service.queryDirectSuperiorByEmpPosOrgRelId(list(post)).get(post).size());
        // Input is a list of maps each carrying an employee id; the result is keyed by that id,
        // and an empty input list gives an empty map.
        assertEquals(bossId, service.getLeaderByRuleFromHRPI(Collections.singletonList(
                Collections.singletonMap("employee", e))).get(e).get(0).get("employee.id"));
        assertTrue(service.getLeaderByRuleFromHRPI(Collections.emptyList()).isEmpty());
    }
}
