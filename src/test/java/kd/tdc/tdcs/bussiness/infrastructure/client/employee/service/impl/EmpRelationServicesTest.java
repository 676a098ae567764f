/*
 * Checks the employee relation, position relation and common HR query services against rows seeded
 * through TestData. Each test starts from TestData.reset. Rows are written with row(entity, field,
 * value, ...) and linked through the person and employee made in setUp. The asserts check that
 * each service method picks the current, dated or primary record expected. The first test covers
 * job, entry, position, education, user, charge-person and service-length lookups keyed by
 * employee or person id. The second covers primary-assignment position relations, generic filtered
 * queries and direct superiors.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.impl;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmpJobRelService;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmpPosOrgRelService;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IHrCommonService;

class EmpRelationServicesTest {

    private DynamicObject person;
    private DynamicObject emp;
    /**
     * Ids read back after row() has assigned them; most service results are maps keyed by these
     * ids, so asserts look entries up with p and e.
     */
    private long p;
    private long e;

    @BeforeEach
    void setUp() {
        TestData.reset();
        person = row("hrpi_person", "name", "Ann");
        emp = row("hrpi_employee", "person", person, "name", "Ann");
        p = person.getLong("id");
        e = emp.getLong("id");
    }

    /**
     * Wraps a single id as the List<Long> argument most of the service methods take.
     */
    private static List<Long> list(long id) {
        return Collections.singletonList(id);
    }

    @Test
    void jobRelationsAndPersonAttributes() {
        IEmpJobRelService service = IEmpJobRelService.getInstance();
        // The current-version job 21 spans day(-9) to day(9), around the query date day(0). Job 22
        // is not current and ended at day(-10), so it is only reachable by asking for an earlier
        // date.
        row("hrpi_empjobrel", "employee", emp, "iscurrentversion", "1", "job", 21L, "startdate", day(-9),
                "enddate", day(9));
        row("hrpi_empjobrel", "employee", emp, "iscurrentversion", "0", "job", 22L, "startdate", day(-30),
                "enddate", day(-10));
        row("hrpi_empentrel", "employee", emp, "iscurrentversion", "1", "ishired", "1");
        DynamicObject asg = row("hrpi_assignment", "employee", emp);
        row("hrpi_empposorgrel", "employee", emp, "assignment", asg, "iscurrentdata", "1", "isdeleted", "0",
                "isseqlatestrecord", "1", "position", 31L);
        row("hrpi_pernontsprop", "person", person, "iscurrentversion", "1", "servicelen", 3);
        row("hrpi_pereduexp", "person", person, "iscurrentversion", "1", "ishighestdegree", "1", "education", 41L);
        row("hrpi_personuserrel", "person", person, "user", 5001L);
        row("hrpi_chargeperson", "adminorg", 51L, "employee", emp, "startdate", day(-1));
        row("hrpi_perserlen", "person", person, "company", 61L, "iscurrentdata", "1", "workyear", 7);

        assertEquals(21L, service.getEmpjobrelByEmployeeIds(list(e)).get(e).get("job"));
        // A null date returns job 21. On the next line the date day(-20) falls inside
        // day(-30)..day(-10), so the non-current job 22 row is returned instead.
        assertEquals(21L, service.getEmpJobRelByEmpIds(list(e), "job", null)[0].getLong("job.id"));
        assertEquals(22L, service.getEmpJobRelByEmpIds(list(e), "", day(-20))[0].getLong("job.id"));
        assertEquals(1, service.empJobLevelQueryByFilter(new QFilter("job", "=", 22L).toArray(), "").length);
        assertEquals("1", service.getEmpentrelByEmployeeIds(list(e)).get(e).get("ishired"));
        // The argument is the assignment id, not the employee id, yet the result map is keyed by
        // the employee id e.
        assertEquals(31L, service.getEmpposorgrelByEmployeeIds(list(asg.getLong("id")), "employee,position").get(e)
                .getLong("position.id"));
        assertEquals(3, service.getPersonNonPropByPersonIds(list(p)).get(p).get("servicelen"));
        assertEquals(Collections.singletonMap(p, 41L), service.getHighestEducationByPersonIds(list(p)));
        assertEquals(Collections.singletonMap(p, 5001L), service.getUserIdByPersonId(list(p)));
        // A person id with no user relation yields an empty map, not an entry with a null value.
        assertTrue(service.getUserIdByPersonId(list(1L)).isEmpty());
        // Keyed by admin org 51. The charge row starts at day(-1), before the query date day(0),
        // so it is in the list.
        assertEquals(e, service.queryChargePersonByOrgId(list(51L), day(0)).get(51L).get(0).get("employee"));
        // With "1" the ids are person ids and the map is keyed by person. With "0" the same call
        // takes company ids (61) and keys by company. The unit argument "year" or null leaves
        // workyear at 7 here.
        assertEquals(7, service.listPersonServiceAge("1", list(p), day(0), "year").get(p).get("workyear"));
        assertEquals(7, service.listPersonServiceAge("0", list(61L), day(0), null).get(61L).get("workyear"));
    }

    @Test
    void positionRelationsAndGenericQueries() {
        IEmpPosOrgRelService service = IEmpPosOrgRelService.getInstance();
        DynamicObject primary = row("hrpi_assignment", "employee", emp, "isprimary", "1");
        // On the primary assignment, marked current, with startdate day(-2). Its id is used below
        // as the relation key.
        long post = row("hrpi_empposorgrel", "employee", emp, "assignment", primary, "isprimary", "1",
                "isseqlatestrecord", "1", "isdeleted", "0", "iscurrentdata", "1", "startdate", day(-2)).getLong("id");
        // This relation's own isprimary is "1", but its assignment is non-primary and it has no
        // iscurrentdata flag.
        row("hrpi_empposorgrel", "employee", emp, "assignment", row("hrpi_assignment", "employee", emp,
                "isprimary", "0"), "isprimary", "1", "isseqlatestrecord", "1", "isdeleted", "0");
        // The superior row points at the relation by raw id, not by object.
        row("hrpi_empsuprel", "employee", row("hrpi_employee", "name", "Boss"), "empposorgrel", post);

        assertEquals(2, service.customFilterQuery("", new QFilter("employee", "=", e).toArray()).length);
        // Both relations have isprimary "1", yet only post, the one on the primary assignment, is
        // returned for e.
        assertEquals(post, service.getAssignmentIsPrimary("id", Collections.singletonList(e)).get(e).getLong("id"));
        assertEquals(primary.getLong("id"), service.getOriEmpPosFieldByEmpId("", e)[0].get("assignment"));
        assertEquals(day(-2), service.getEmpIdPosDyMappingById("", list(post)).get(post).get("startdate"));
        assertEquals("Ann", service.getEmpIdPosDysDyMappingById("id,employee.name", list(post)).get(post)
                .getString("employee.name"));

        IHrCommonService common = IHrCommonService.getInstance();
        // Generic query over the position-relation entity, ordered by startdate; it finds both
        // relations of e.
        assertEquals(2, common.queryAttachInfo("hrpi_empposorgrel", "id", new QFilter("employee", "=", e),
                "startdate").length);
        assertEquals("Ann", common.queryEmployeeInfo("name", new QFilter("id", "=", e), null)[0].getString("name"));
        assertEquals(1, common.queryDirectSuperiorByEmpPosOrgRelId(list(post), day(0)).get(post).size());
    }
}
