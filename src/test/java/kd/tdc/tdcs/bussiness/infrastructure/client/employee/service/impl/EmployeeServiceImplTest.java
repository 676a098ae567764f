/*
 * Checks IEmployeeService together with the static queries of EmployeeAttachRepository,
 * HRPIEmployeeRepository and EmpJobRelRepository. setUp seeds one employee e. Its assignment, with
 * admin org "Dept", points back at it, and it carries a gender row. The tests attach entry,
 * contact, certificate, education, service-length, position, superior, charge, user and training
 * rows. They then check the card map the service assembles, the id mappings, the status map and
 * the repository lookups.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.impl;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.row;
import static kd.tdc.tdcs.bussiness.infrastructure.client.employee.EmployeeAttachRepository.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.EmpJobRelRepository;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.HRPIEmployeeRepository;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmployeeService;
import kd.tdc.tdcs.enums.common.EmpUserMappingEnum;

class EmployeeServiceImplTest {

    private final IEmployeeService service = IEmployeeService.getInstance();
    private long e;
    private long asg;
    private List<Long> emps;

    @BeforeEach
    void setUp() {
        TestData.reset();
        // The employee id is taken before either row exists. The assignment can then point at the
        // employee through DynamicObject.pointer, and the employee row can name the assignment in
        // turn.
        e = Store.newId();
        asg = row("hrpi_assignment", "employee", DynamicObject.pointer("hrpi_employee", e), "isprimary", "1",
                "adminorg", row("haos_adminorghrf7", "name", "Dept", "number", "D1")).getLong("id");
        row("hrpi_employee", "id", e, "name", "Ann", "empnumber", "E1", "assignment", asg, "isdeleted", "0",
                "gender", row("hbss_sex", "name", "F", "number", "2"));
        emps = Collections.singletonList(e);
    }

    @Test
    void cardFieldsGatherTheProfileOfEachEmployee() {
        // Reloads the stored employee so the relation rows below can reference it as an object.
        DynamicObject emp = TestData.load("hrpi_employee", e);
        // Workplace with a nested country row, feeding the card's location and location_country
        // entries.
        DynamicObject place = row("hbss_workplace", "name", "HQ", "country", row("bd_country", "name", "CN",
                "number", "086"));
        DynamicObject boss = row("hrpi_employee", "name", "Boss", "empnumber", "B1");
        row("hrpi_empentrel", "employee", emp, "iscurrentdata", "1", "laborreltype", row("hbss_laborreltype",
                "number", "T1"), "entrydate", day(-30));
        row("hrpi_percontact", "employee", emp, "phone", "123");
        row("hrpi_percre", "employee", emp, "ismajor", "1", "number", "ID-9");
        row("hrpi_pereduexp", "employee", emp, "ishighestdegree", "1", "major", "Math", "isfulltime", "1");
        row("hrpi_perserlen", "employee", emp, "assignment", asg, "iscurrentdata", "1", "workyear", 4);
        row("hrpi_empposorgrel", "employee", emp, "assignment", asg, "iscurrentdata", "1", "isprimary", "1",
                "isdeleted", "0", "workplace", place, "startdate", day(-3));
        // The same superior row is stored twice. The assert below expects one superiorinfo entry
        // named "Boss" for e.
        row("hrpi_empsuprel", "employee", boss, "superioremployee", emp);
        row("hrpi_empsuprel", "employee", boss, "superioremployee", emp);
        row("hrpi_chargeperson", "employee", emp, "adminorg", 31L, "enddate", day(9));

        // Asks for e plus 1L. Id 1L has no employee row and, as the later single-id call shows,
        // produces no entry.
        Map<String, Object> card = service.getCardField(Arrays.asList(e, 1L)).get(e);
        // The twelve expected card values come from different relation rows. Examples: gender name
        // and number from hbss_sex, isfulltime "1" read as true, and workyear stored as 4 returned
        // as BigDecimal 4. affiliateadminorg is the name of the assignment's admin org.
        assertEquals(Arrays.asList("F", "2", "T1", "123", "ID-9", true, asg, "Dept", BigDecimal.valueOf(4), day(-3),
                "HQ", "CN"), Stream.of("gender", "gender_number", "laborreltype_number", "phone", "identitynumber",
                "isfulltime", "assignment_id", "affiliateadminorg", "workyear", "startdate", "location",
                "location_country").map(card::get).collect(Collectors.toList()));
        List<?> superiors = (List<?>) card.get("superiorinfo");
        assertEquals(1, superiors.size());
        assertEquals("Boss", ((Map<?, ?>) superiors.get(0)).get("name"));
        assertEquals(31L, ((List<Map<String, Object>>) card.get("chargeinfo")).get(0).get("adminorg"));
        assertTrue(service.getCardField(Collections.singletonList(1L)).isEmpty());
        // Stores the workplace again under its existing id with country null. The card must then
        // report location_country as null rather than fail.
        row("hbss_workplace", "id", place.getLong("id"), "country", null);
        assertNull(service.getCardField(emps).get(e).get("location_country"));
        assertEquals("Boss", service.getDirectSuperior(emps).get(e).get(0).get("employee.name"));
        // An empty id list yields an empty map.
        assertTrue(service.getDirectSuperior(Collections.emptyList()).isEmpty());
        assertEquals(day(-30), service.queryEmpEntRelMap(emps, "entrydate").get(e).getDate("entrydate"));
    }

    @Test
    void statusUsersAttachmentsAndRepositories() {
        DynamicObject emp = TestData.load("hrpi_employee", e);
        // Position relation with position 41 and job 42. The position, job and superior lookups
        // below all resolve through it.
        long post = row("hrpi_empposorgrel", "employee", emp, "assignment", asg, "isprimary", "1",
                "iscurrentdata", "1", "position", 41L, "job", 42L).getLong("id");
        row("hrpi_empsuprel", "employee", row("hrpi_employee", "name", "Boss"), "empposorgrel", post);
        row("hrpi_empentrel", "employee", emp, "ishired", "1", "iscurrentdata", "1");
        row("hrpi_personuserrel", "employee", emp, "user", 5001L);
        row("hrpi_perserlen", "employee", emp, "assignment", asg, "iscurrentdata", "1");
        // The assignment is given as a pointer, not a loaded row.
        row("hrpi_empjobrel", "employee", emp, "assignment", DynamicObject.pointer("hrpi_assignment", asg),
                "iscurrentdata", "1", "job", 42L);
        row("hrpi_pereduexp", "employee", emp, "ishighestdegree", "1", "major", "Math");
        row("hrpi_pereduexp", "employee", emp, "ishighestdegree", "0", "major", "Art");
        row("hrpi_emptrain", "employee", emp, "course", "C1");

        // The entry relation is hired and current, so e maps to true.
        assertEquals(Collections.singletonMap(e, true), service.checkEmployeeStatusByEmpIds(emps));
        assertEquals(Collections.singletonMap(e, 5001L),
                service.getEmpUserIdMapping(emps, EmpUserMappingEnum.EMP_TO_USER));
        // USER_TO_EMP reverses the mapping: the input ids are user ids and the map goes from user
        // 5001 to e.
        assertEquals(Collections.singletonMap(5001L, e),
                service.getEmpUserIdMapping(Collections.singletonList(5001L), EmpUserMappingEnum.USER_TO_EMP));
        assertEquals(1, service.querySuperiorByEmpPosOrgRelId(Collections.singletonList(post)).get(post).size());
        // A null selection with an arbitrary attachment entity name returns the raw training rows.
        assertEquals("C1", service.listBatchEmployeeAttachs(emps, null, "hrpi_emptrain").get(0).get("course"));
        assertEquals(asg, queryPerserlenByEmpId("id", e).getLong("assignment.id"));
        assertEquals(42L, queryEmpJobRelByEmpId("job", e).getLong("job.id"));
        assertEquals(1, queryEmpJobRelsByEmpIds("job", emps).length);
        assertEquals(post, queryEmpPosPrgRelByEmpId("id", e).getLong("id"));
        assertEquals(e, queryEmpPosPrgRelByPositionId("employee", 41L)[0].get("employee"));
        assertEquals(1, queryEmpPosPrgRelByJobId("id", 42L).length);
        assertEquals(asg, queryBatchPerSerLenByEmpIds("id", emps).get(e).getLong("assignment.id"));
        assertEquals(1, queryBatchPerSerLenByAssignIds("id", Collections.singletonList(asg)).size());
        // The batch and single education queries return both degrees. The highest-degree query
        // returns only the "Math" row.
        assertEquals(2, queryBatchPerEduExpByEmpIds("major", emps).get(e).size());
        assertEquals(2, queryPerEduExpByEmpId("major", e).length);
        assertEquals("Math", queryPerHighestEduExpByEmpId("major", e).get("major"));
        // The assignment field comes back as the plain id asg.
        assertEquals(asg, HRPIEmployeeRepository.queryEmployeeById("name,assignment", e).get("assignment"));
        // Id 0 has no employee and yields null.
        assertNull(HRPIEmployeeRepository.queryEmployeeById("name", 0L));
        assertEquals("Ann", HRPIEmployeeRepository.queryEmployeesById("id,name", emps).get(e).get("name"));
        // The entry relation is fetched in a batch first, only to obtain its own id for the by-id
        // lookup.
        DynamicObject entRel = HRPIEmployeeRepository.listBatchEmpEntrelAttachs(emps).get(0);
        assertEquals(e, HRPIEmployeeRepository.queryEmpEntRelById("employee", entRel.getLong("id")).get("employee"));
        assertEquals(1, EmpJobRelRepository.getInstance().getEmpJobRelAllByEmpIds(emps, "").length);
    }

    @Test
    void anEmployeeWithNoUserIsLeftOutOfTheMapping() {
        // The user relation belongs to employee 77, not e. e has no user link and no entry
        // relation, so both maps must come back empty rather than hold a null or false entry for
        // e.
        row("hrpi_personuserrel", "employee", 77L, "user", 5001L);

        assertTrue(service.getEmpUserIdMapping(emps, EmpUserMappingEnum.EMP_TO_USER).isEmpty());
        assertTrue(service.checkEmployeeStatusByEmpIds(emps).isEmpty());
    }
}
