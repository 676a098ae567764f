/*
 * Exercises ExternalService by saving rows through TestData.row, calling the service, and checking
 * what it reads or writes back. setUp clears the Store and Permissions and opens a request context
 * for TestData.USER_ID before every test. As a result, no row, rule or super-user flag carries
 * over, and each test builds its own data using the ids that saving assigns. The tests cover
 * permission filters, app parameters, position and job reads, master data, person lookups, HRBU
 * strategies, change records and message acknowledgement.
 */
package kd.tdc.tdcs.bussiness.application.external;

import static kd.tdc.tdcs.TestData.USER_ID;
import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.stub.Permissions;
import kd.bos.stub.Store;
import kd.tdc.tdcs.TestData;

class ExternalServiceTest {

    private final ExternalService service = new ExternalService();

    @BeforeEach
    void setUp() {
        // The request context opened here belongs to user 1001 under org 100000, and the
        // app-parameter test reads its value back under that same org.
        TestData.reset();
    }

    private static long id(DynamicObject row) {
        return row.getLong("id");
    }

    @Test
    void dataPermFiltersAreEmptyForSuperUserAndCarryTheDataAndSpecialRulesOtherwise() {
        Permissions.setDataRule(USER_ID, "tdcs_talentfile", new QFilter("org", "=", 7L));
        List<QFilter> filters = ExternalService.buildDataPermFilters("tdcs", "tdcs_talentfile");
        assertEquals(1, filters.size());
        assertEquals("org", filters.get(0).getProperty());

        // The special rule comes after the data rule, at index 1, and the data rule is still kept.
        Permissions.setSpecialRule(USER_ID, "tdcs_talentfile", new QFilter("creator", "=", USER_ID));
        filters = ExternalService.buildDataPermFilters("tdcs", "tdcs_talentfile");
        assertEquals(2, filters.size());
        assertEquals("creator", filters.get(1).getProperty());

        // Both rules are still stored, yet a super user gets an empty list rather than those
        // rules.
        Permissions.setSuperUser(USER_ID);
        assertTrue(ExternalService.buildDataPermFilters("tdcs", "tdcs_talentfile").isEmpty());
    }

    @Test
    void appParametersAreSavedAndReadAtTheHrRootOrg() {
        // The app row numbered tdcs is saved first, because its id is what the direct read below
        // uses.
        long appId = id(row("bos_devportal_bizapp", "number", "tdcs"));
        assertTrue(ExternalService.updateSystemParam("tdcs", Collections.singletonMap("ext_limit", 5)));

        assertEquals(5, ExternalService.getSystemParam("tdcs", "ext_limit"));
        assertEquals(5, ExternalService.getSystemParam("tdcs").get("ext_limit"));
        // This read skips ExternalService and goes to SystemParamServiceHelper with the app id as
        // text and org 100000. It passes only if updateSystemParam stored the value under that app
        // and org.
        assertEquals(5, SystemParamServiceHelper.loadAppParameterFromCache(
                new AppParam(String.valueOf(appId), "34", 100000L, 0L), "ext_limit"));
    }

    @Test
    void positionAndJobReadsFollowTheirFilters() {
        DynamicObject person = row("hrpi_person", "name", "Ann", "number", "P1");
        DynamicObject emp = row("hrpi_employee", "person", person, "empnumber", "E1");
        DynamicObject assignment = row("hrpi_assignment", "employee", emp, "isprimary", "1");
        // The primary row is primary, current in both version and data, and dated 10 days back.
        // The older row differs in its primary flag, position type and date, and has no
        // current-data flag.
        DynamicObject primary = row("hrpi_empposorgrel", "employee", emp, "person", person, "assignment", assignment,
                "isprimary", "1", "iscurrentversion", "1", "iscurrentdata", "1", "businessstatus", "1",
                "isdeleted", false, "apositiontype", "1", "startdate", day(-10));
        DynamicObject older = row("hrpi_empposorgrel", "employee", emp, "person", person, "assignment", assignment,
                "isprimary", "0", "iscurrentversion", "1", "apositiontype", "0", "startdate", day(-100));
        // There are two job rows: a current version with job 31 and level 32, and a non-current
        // one with job 41 that the job reads must leave out.
        row("hrpi_empjobrel", "employee", emp, "job", 31L, "joblevel", 32L, "iscurrentversion", "1", "datastatus", "1");
        row("hrpi_empjobrel", "employee", emp, "job", 41L, "iscurrentversion", "0", "datastatus", "1");
        List<Long> both = Arrays.asList(id(primary), id(older));

        // Without the third argument both rows come back; with "1" only the primary row does,
        // keyed by row id.
        assertEquals(2, service.getEmpPosOrgRel("id,startdate", both).size());
        assertEquals(Collections.singleton(id(primary)), service.getEmpPosOrgRel("id", both, "1").keySet());
        assertEquals(id(older), id(service.empPosOrgRelQueryOneByQFilter("id",
                new QFilter[]{new QFilter("isprimary", "=", "0")})));
        // Both rows match the empty filter. The primary row (start date 10 days back) comes before
        // the older one (100 days back), so the order is by start date, latest first.
        assertEquals(id(primary), id(service.queryEmpExpOrderByStartDate("id", new QFilter[0])[0]));
        DynamicObject[] ori = service.queryOriByPerIds("id,employee", Collections.singleton(id(person)));
        assertEquals(1, ori.length);
        // The rows are looked up by person id, and the employee reference reads back as the
        // employee's id.
        assertEquals(id(emp), ori[0].getLong("employee"));
        assertEquals(id(primary), id(ExternalService.queryPrimaryEmpPosOrgRelUnlimited(
                Collections.singletonList(id(emp))).get(id(emp))));
        // Job 31 comes from the current-version row; job 41, from the non-current row, is not
        // returned.
        assertEquals(31L, service.getPositionInfo(id(emp)).getLong("job"));
        DynamicObject[] levels = service.queryEmpJobLevelByEmpIds(Collections.singleton(id(emp)));
        assertEquals(1, levels.length);
        assertEquals(32L, levels[0].getLong("joblevel"));
        assertEquals("Ann", service.queryPersonInfoByIds("id,name", Collections.singletonList(id(person)))
                .get(id(person)).getString("name"));
    }

    @Test
    void masterDataReadsAndManagerChecks() {
        long position = id(row("hbpm_positionhrf7", "name", "Lead"));
        long job = id(row("hbjm_jobhr", "name", "Engineer"));
        long std = id(row("hbpm_stposition", "name", "Std"));
        // The standard sequence gets the explicit id 1010 and the number 1010_S. seq points to it,
        // while otherSeq points to a standard sequence numbered X.
        DynamicObject managerSeq = row("hbjm_standardjobseqhr", "id", 1010L, "number", "1010_S");
        long seq = id(row("hbjm_jobseqhr", "standardjobseq", managerSeq));
        long otherSeq = id(row("hbjm_jobseqhr", "standardjobseq", row("hbjm_standardjobseqhr", "number", "X")));
        long managerType = id(row("hbpm_positiontype", "ismanagetype", "1"));
        long plainType = id(row("hbpm_positiontype", "ismanagetype", "0"));
        long postType = id(row("hbss_postype", "name", "T"));
        long level = id(row("hbjm_joblevelhr", "name", "L1"));
        long diploma = id(row("hbss_diploma", "name", "D"));
        row("bos_formmeta", "id", 501L, "number", "tdcs_a", "type", "bill");
        row("bos_formmeta", "id", 502L, "number", "tdcs_b", "type", "bill");

        assertEquals("Lead", service.queryPositionById("name", position).getString("name"));
        assertEquals("Engineer", service.queryJobById("name", job).getString("name"));
        assertEquals("Std", service.queryStdPositionById("name", std).getString("name"));
        // isJobManager is true only for the sequence tied to that standard sequence. The other
        // sequence, and id 999, which has no row, both give false.
        assertTrue(service.isJobManager(seq));
        assertFalse(service.isJobManager(otherSeq));
        assertFalse(service.isJobManager(999L));
        assertTrue(service.isManager(managerType));
        assertFalse(service.isManager(plainType));
        // level is the id of a job-level row, not a position-type row, so only the one
        // position-type row comes back.
        assertEquals(1, ExternalService.queryPosTypeByIds("id", Arrays.asList(postType, level)).length);
        assertEquals(2, ExternalService.getJobSeq(Arrays.asList(seq, otherSeq)).length);
        assertEquals("L1", ExternalService.getJobLevel(Collections.singletonList(level))[0].getString("name"));
        assertEquals("D", ExternalService.getDiploma(Collections.singletonList(diploma))[0].getString("name"));
        List<String> forms = Arrays.asList("501", "502");
        assertEquals(2, service.queryFormInfoByFormIds(forms, null).length);
        assertEquals("tdcs_b", service.queryFormInfoByFormIds(forms, Collections.singletonList("tdcs_b"))[0]
                .getString("number"));
    }

    @Test
    void hrpiLookupsAnswerFromThePersonAndEmployeeRows() {
        DynamicObject person = row("hrpi_person", "name", "Ann", "number", "P1");
        DynamicObject emp = row("hrpi_employee", "person", person, "empnumber", "E1");
        long post = id(row("hrpi_empposorgrel", "employee", emp, "person", person));
        row("hrpi_empentrel", "employee", emp, "person", person, "ishired", true, "iscurrentdata", "1");
        row("hrpi_emptrainfile", "person", person, "name", "Course");
        row("hrpi_perserlen", "employee", emp, "comserviceyear", 3, "iscurrentdata", "1");
        row("hrpi_personuserrel", "employee", emp, "person", person, "user", 5001L);
        long p = id(person);
        long e = id(emp);

        assertEquals("Ann", service.getPersonInfo(p).get("name"));
        assertEquals("E1", service.getEmployeeInfo(e).get("empnumber"));
        // An unknown employee id gives an empty map, not null.
        assertTrue(service.getEmployeeInfo(e + 1000).isEmpty());
        assertEquals(true, service.getEmpentrel(e).get("ishired"));
        assertEquals("Course", service.getEmpTrainInfo(p).get(0).get("name"));
        assertTrue(service.getEmpTrainInfo(id(row("hrpi_person", "name", "Bob"))).isEmpty());
        assertEquals(1, service.listPersonAttachs(p, "hrpi_emptrainfile").size());
        // The ages sit under "data", in a map keyed by employee id whose values are maps of the
        // service-age fields.
        Map<?, ?> ages = (Map<?, ?>) ExternalService.listPersonServiceAge(Collections.singletonList(e)).get("data");
        assertEquals(3, ((Map<?, ?>) ages.get(e)).get("comserviceyear"));
        assertEquals(post, ExternalService.listEmpposorgrels(p).get(0).get("id"));
        assertEquals(e, ExternalService.listDataEmpOrgrels(Collections.singletonList(post)).get(0).get("employee"));
        // The person's entry row has ishired set to true, so the status map gives true for that
        // person.
        assertEquals(Collections.singletonMap(p, true),
                ExternalService.checkEmployeeStatusByPersonIds(Collections.singletonList(p)));
        // The request map lists person ids under "person", and the result maps each person id to a
        // row that holds "user".
        assertEquals(5001L, service.getUserIdByPersonInfo(Collections.singletonMap("person",
                Collections.singletonList(p))).get(p).get("user"));
        assertEquals(Collections.singletonMap(e, 5001L), service.getUserIdByEmpIdList(Collections.singletonList(e)));
        assertEquals(e, service.getyEmployeeIdByUserIdList(Collections.singletonList(5001L)).get("employee"));
        // Unlike getEmployeeInfo, an unknown user id here gives null rather than an empty map.
        assertNull(service.getyEmployeeIdByUserIdList(Collections.singletonList(5002L)));
    }

    @Test
    void hrbuComesFromTheOrgsStrategyInTheBusinessField() {
        DynamicObject hrbu = row("haos_adminorghr", "name", "HRBU");
        DynamicObject groupBu = row("haos_adminorghr", "name", "Group BU");
        row("hrcs_strategy", "adminorg", 11L, "businessfield", 1180L, "businesstype", 106010L, "hrbu", hrbu);
        // A second strategy for the same org and field is limited to a person group and points to
        // groupBu, yet the calls below still return hrbu.
        row("hrcs_strategy", "adminorg", 11L, "businessfield", 1180L, "persongroup",
                row("hbss_persongroup", "name", "G"), "hrbu", groupBu);
        row("hrcs_strategy", "adminorg", 12L, "businessfield", 1010L, "hrbu", hrbu);

        assertEquals(id(hrbu), id((DynamicObject) service.getHRBUFromManageEmpStrategy(11L, 1L, 0L).get("hrbu")));
        assertEquals(id(hrbu), service.getBuIdByAdminOrgId(11L, 1L, 0L));
        // Org 12's only strategy has businessfield 1010, not 1180, and the result is 0L rather
        // than null.
        assertEquals(0L, service.getBuIdByAdminOrgId(12L, 1L, 0L));
        assertEquals(id(hrbu), service.getHrBuByBusinessType(Collections.singletonMap(11L,
                new HashSet<>(Collections.singletonList(106010L))), 1L));
    }

    @Test
    void changeRecordsTellWhetherNumberAndNameChanged() {
        DynamicObject personEntity = row("bos_entityobject", "number", "hrpi_person");
        // before is Ann/P1, after is Anne/P1 and next is Anne/P2. A record built from them changes
        // the name between before and after, and reports next's P2 as the new number.
        long before = id(row("hrpi_person", "name", "Ann", "number", "P1"));
        long after = id(row("hrpi_person", "name", "Anne", "number", "P1"));
        long next = id(row("hrpi_person", "name", "Anne", "number", "P2"));
        long changed = chgRecord(personEntity, before, after, next);
        long unchanged = chgRecord(personEntity, after, after, after);

        Map<String, Object> number = service.getChgPersonNumberInfo(changed);
        assertEquals(Boolean.TRUE, number.get("isChange"));
        assertEquals("P2", number.get("newNumber"));
        Map<String, Object> name = service.getChgPersonNameInfo(changed);
        assertEquals(Boolean.TRUE, name.get("isChange"));
        assertEquals("Ann", name.get("beforeName"));
        assertEquals(Boolean.FALSE, service.getChgPersonNumberInfo(unchanged).get("isChange"));
        assertEquals(Boolean.FALSE, service.getChgPersonNameInfo(unchanged).get("isChange"));
        // For record id 1, the call reports success false rather than an isChange value.
        assertEquals(Boolean.FALSE, service.getChgPersonNumberInfo(1L).get("success"));
        // idafter points at an id with no person row, so no name change is reported.
        assertEquals(Boolean.FALSE, service.getChgPersonNameInfo(chgRecord(personEntity, before, next + 1000, next))
                .get("isChange"));
        long nameless = id(row("hrpi_person", "number", "P3"));
        assertEquals(Boolean.FALSE, service.getChgPersonNameInfo(chgRecord(personEntity, before, nameless, next))
                .get("isChange"));

        assertEquals(changed, ((Map<?, ?>) service.getPerIdByChgRecordId(changed).get("data")).get("id"));
        assertEquals(Boolean.FALSE, service.getPerIdByChgCategoryId(1L).get("success"));
        // The detail for this record holds two items, matching its two entry rows.
        assertEquals(2, ((List<?>) ((Map<?, ?>) service.getChgInfoDetailByRecordId(changed).get("data"))
                .get("data")).size());
    }

    /**
     * Builds a hpfs_chgrecord with two entries on the given entity: mode 1 with vidbefore and
     * idafter, then mode 0 with idafter set to newId. Map.of rejects null values, so entity must
     * not be null.
     */
    private static long chgRecord(DynamicObject entity, long vidBefore, long idAfter, long newId) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("hpfs_chgrecord");
        record.getDynamicObjectCollection("entryentity").addNew().values().putAll(Map.of("chgentity", entity,
                "chgmode", "1", "vidbefore", vidBefore, "idafter", idAfter));
        record.getDynamicObjectCollection("entryentity").addNew().values().putAll(Map.of("chgentity", entity,
                "chgmode", "0", "idafter", newId));
        return Store.save(record);
    }

    @Test
    void consumedCoordinationMessageIsAcknowledged() {
        // Saving a coordination log with message 77 and sub-number S1, then passing it in, should
        // leave exactly one hrcs_msgconsume row.
        service.updateConsumeMsgInfo(row("coordination_log", "msgcenterbo", 77L, "msgsubno", "S1"));

        List<DynamicObject> acks = Store.load("hrcs_msgconsume", null, null, 0);
        assertEquals(1, acks.size());
        // The acknowledgement copies the message and sub-number, and carries handle status 1,
        // business type 106010 and the full-success text.
        assertEquals(77L, acks.get(0).getLong("msgcenter"));
        assertEquals("1", acks.get(0).getString("handlestatus"));
        assertEquals(106010L, acks.get(0).getLong("businesstype"));
        assertEquals("S1", acks.get(0).getString("msgsubno"));
        assertEquals("全部成功", acks.get(0).getString("consumemsg"));
    }
}
