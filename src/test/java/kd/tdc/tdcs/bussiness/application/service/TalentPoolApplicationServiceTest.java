/*
 * Exercises the talent pool service against the in-memory store that TestData resets before each
 * test. Entry bills become reserve-talent rows with matching reserve results, and exit bills or an
 * employee's leave close them again. Pool head counts and in-pool day counts are also recomputed.
 * Helpers build bill rows and read back the talent or result a bill produced, so each test runs
 * its service calls first and then reloads the stored rows to check them. The last tests cover the
 * scheduled recount job, lookups by employee and the view forms built for a container.
 */
package kd.tdc.tdcs.bussiness.application.service;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.Store;
import kd.tdc.tdcs.TestData;

class TalentPoolApplicationServiceTest {

    /**
     * JUnit creates a new test instance, and so a new service, for each test method under its
     * default lifecycle.
     */
    private final TalentPoolApplicationService service = new TalentPoolApplicationService();
    /**
     * Rebuilt in setUp after the reset, so each test starts with one employee and one pool named
     * Sales that holds a count of 0.
     */
    private DynamicObject ann;
    private DynamicObject pool;

    @BeforeEach
    void setUp() {
        // Clears stored rows and dispatched jobs, so queryAllPools finding one pool and
        // dispatchedJobs().get(0) both see only this test's data.
        TestData.reset();
        JobClient.clear();
        ann = row("hrpi_employee", "name", "Ann", "empnumber", "E1");
        pool = pool("Sales", 0);
    }

    /**
     * Pool row with a creating org and a pool type; talents made from its bills copy these two
     * references as their org and group.
     */
    private static DynamicObject pool(String name, int inPoolNum) {
        return row("tdcs_talentpool", "name", name, "inpoolnum", inPoolNum,
                "createorg", row("haos_adminorghrf7", "name", "Org"), "group", row("tdcs_talentpooltype", "name", "T"));
    }

    /**
     * The employee is set as a bare pointer holding only its key, while the pool is reloaded in
     * full. The service must therefore resolve the employee's name itself, and it can read the
     * pool's name, org and type from the bill.
     */
    private static DynamicObject bill(DynamicObject emp, DynamicObject pool, int intoDay, String billNo) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("talp_entryexitpoolbase");
        bill.set("employee", DynamicObject.pointer("hrpi_employee", emp.getPkValue()));
        bill.set("talentpool", load("tdcs_talentpool", pool.getPkValue()));
        bill.set("intopooldate", day(intoDay));
        bill.set("billno", billNo);
        return bill;
    }

    /**
     * First reserve talent whose into-pool bill number matches; callers expect exactly one such
     * row.
     */
    private static DynamicObject talent(String billNo) {
        return Store.load("tdcs_reservetalent", new QFilter[]{new QFilter("intobillno", "=", billNo)}, null, 0).get(0);
    }

    /**
     * Looks up by the talent's employee id rather than by bill number, and takes the first row
     * ordered by createtime.
     */
    private static DynamicObject result(DynamicObject talent) {
        return Store.load("hrti_reserveresult", new QFilter[]{new QFilter("employee", "=", talent.getLong("employee.id"))},
                "createtime", 0).get(0);
    }

    /**
     * Exit bill that points at an existing talent by key; its out date is where the in-pool day
     * count stops.
     */
    private static DynamicObject exit(DynamicObject talent, int outDay, String billNo) {
        DynamicObject exit = BusinessDataServiceHelper.newDynamicObject("talp_entryexitpoolbase");
        exit.set("reservetalent", DynamicObject.pointer("tdcs_reservetalent", talent.getPkValue()));
        exit.set("outofpooldate", day(outDay));
        exit.set("outofpoolreason", "moved");
        exit.set("billno", billNo);
        return exit;
    }

    @Test
    void entryBillsPutTalentsInPoolWithResults() {
        DynamicObject bill = bill(ann, pool, -9, "IN1");
        // One recommend entry on the bill; the talent must carry its recommendid over into its own
        // entries.
        bill.getDynamicObjectCollection("entryentity").addNew().set("recommendid", 77L);
        service.generateReserveTalentColl(new DynamicObject[]{bill});
        DynamicObject batch = BusinessDataServiceHelper.newDynamicObject("talp_entryexitpoolbase");
        batch.set("billno", "B1");
        DynamicObject bob = row("hrpi_employee", "name", "Bob", "empnumber", "E2");
        // In the batch call the outer bill's number wins: the talent is stored under B1, not under
        // the row's own ignored. The row has no entries, so the talent gets none.
        service.batchGenerateReserveTalentColl(batch, Collections.singletonList(bill(bob, pool, 0, "ignored")));

        DynamicObject talent = talent("IN1");
        assertEquals("Ann", talent.getString("name"));
        // Days are counted with both ends included: entered nine days ago gives 9 + 1 = 10, and
        // Bob below entered today and gets 1.
        assertEquals(10, talent.getInt("inpooltime"));
        assertEquals("1", talent.getString("inpoolstatus"));
        assertEquals(pool.getLong("createorg.id"), talent.getLong("org.id"));
        assertEquals(pool.getLong("group.id"), talent.getLong("group.id"));
        assertEquals(77L, talent.getDynamicObjectCollection("entryentity").get(0).getLong("recommendid"));
        DynamicObject result = result(talent);
        assertEquals("Sales", result.getString("poolname"));
        assertEquals(pool.getLong("id"), result.getLong("poolid"));
        assertEquals("1", result.getString("inpoolstatus"));
        DynamicObject batched = talent("B1");
        assertEquals("Bob", batched.getString("name"));
        assertEquals(1, batched.getInt("inpooltime"));
        assertEquals(0, batched.getDynamicObjectCollection("entryentity").size());
    }

    @Test
    void exitBillsCloseTalentsAndTheirResults() {
        DynamicObject bob = row("hrpi_employee", "name", "Bob", "empnumber", "E2");
        // Ann enters nine days ago and Bob three days ago, both into the same pool.
        service.generateReserveTalentColl(new DynamicObject[]{bill(ann, pool, -9, "IN1"), bill(bob, pool, -3, "IN2")});
        DynamicObject batch = BusinessDataServiceHelper.newDynamicObject("talp_entryexitpoolbase");
        batch.set("billno", "OUT-B");

        // A batch exit stamps the batch's OUT-B as the out bill number, over the row's own entry.
        service.updateReserveTalentColl(batch, Collections.singletonList(exit(talent("IN1"), -1, "entry")));
        service.updateReserveTalentColl(new DynamicObject[]{exit(talent("IN2"), 0, "OUT-2")});

        DynamicObject annTalent = talent("IN1");
        assertEquals("0", annTalent.getString("inpoolstatus"));
        // Counting stops at the out date: day −9 to day −1 inclusive is 9 days, and Bob's day −3
        // to day 0 gives 4.
        assertEquals(9, annTalent.getInt("inpooltime"));
        assertEquals("OUT-B", annTalent.getString("outofbillno"));
        // The matching result row is closed too, and it takes the exit bill's out date.
        assertEquals("0", result(annTalent).getString("inpoolstatus"));
        assertEquals(day(-1), result(annTalent).getDate("outofpooldate"));
        DynamicObject bobTalent = talent("IN2");
        assertEquals(4, bobTalent.getInt("inpooltime"));
        assertEquals("OUT-2", bobTalent.getString("outofbillno"));
        assertEquals("0", result(bobTalent).getString("inpoolstatus"));
    }

    @Test
    void refreshCountsInPoolDaysUpToToday() {
        // Both entered four days ago. Only the in-pool row is refreshed, to 4 + 1 = 5, while the
        // out-of-pool row keeps its stale 2.
        DynamicObject in = row("tdcs_reservetalent", "intopooldate", day(-4), "inpoolstatus", "1", "inpooltime", 1);
        DynamicObject out = row("tdcs_reservetalent", "intopooldate", day(-4), "inpoolstatus", "0", "inpooltime", 2);

        service.refreshInPoolTime();

        assertEquals(5, load("tdcs_reservetalent", in.getPkValue()).getInt("inpooltime"));
        assertEquals(2, load("tdcs_reservetalent", out.getPkValue()).getInt("inpooltime"));
    }

    @Test
    void leavingEmployeeExitsEveryPool() {
        DynamicObject other = pool("Tech", 1);
        // Stores a count of 2 for Sales; the Tech pool starts at 1 from its creation.
        pool.set("inpoolnum", 2);
        service.savePoolDy(pool);
        // Quit bill whose contract end date, three days ahead, becomes the out date of each closed
        // talent.
        row("htm_quitapplybasebill", "billno", "Q1", "contractenddate", day(3));
        DynamicObject a = row("tdcs_reservetalent", "employee", ann, "talentpool", pool, "inpoolstatus", "1");
        DynamicObject b = row("tdcs_reservetalent", "employee", ann, "talentpool", other, "inpoolstatus", "1");
        DynamicObject res = row("hrti_reserveresult", "employee", ann, "inpoolstatus", "1");

        // An unknown quit bill number fails. Sales later ends at 1 after a single drop from 2, so
        // this failed call changed no count.
        assertThrows(KDBizException.class, () -> service.leaveExitPool((Long) ann.getPkValue(), "missing"));
        service.leaveExitPool((Long) ann.getPkValue(), "Q1");

        for (DynamicObject t : new DynamicObject[]{a, b}) {
            DynamicObject stored = load("tdcs_reservetalent", t.getPkValue());
            assertEquals("0", stored.getString("inpoolstatus"));
            assertEquals(day(3), stored.getDate("outofpooldate"));
            // Both closed talents get the same fixed out-of-pool type id.
            assertEquals(1758889381785133056L, stored.getLong("outofpooltype"));
        }
        // Each pool the employee left loses one: 2 goes to 1 and 1 goes to 0.
        assertEquals(1, load("tdcs_talentpool", pool.getPkValue()).getInt("inpoolnum"));
        assertEquals(0, load("tdcs_talentpool", other.getPkValue()).getInt("inpoolnum"));
        assertEquals("0", load("hrti_reserveresult", res.getPkValue()).getString("inpoolstatus"));
        // The closed result is stamped with the test user as its modifier.
        assertEquals(TestData.USER_ID, load("hrti_reserveresult", res.getPkValue()).getLong("modifier"));
    }

    @Test
    void headCountsFollowInPoolTalents() {
        DynamicObject full = pool("Tech", 5);
        // Two in-pool rows and one out-of-pool row for Sales; Tech has a count of 5 but no rows.
        row("tdcs_reservetalent", "talentpool", pool, "inpoolstatus", "1");
        row("tdcs_reservetalent", "talentpool", pool, "inpoolstatus", "1");
        row("tdcs_reservetalent", "talentpool", pool, "inpoolstatus", "0");
        long id = pool.getLong("id");

        // A recount from the stored rows rather than a step: Sales becomes 2 and Tech drops from 5
        // to 0.
        service.updateInPoolNum(Arrays.asList(id, full.getLong("id")));
        assertEquals(2, load("tdcs_talentpool", id).getInt("inpoolnum"));
        assertEquals(0, load("tdcs_talentpool", full.getPkValue()).getInt("inpoolnum"));

        // With two in-pool rows stored, the check variants leave a count of 2 alone. Further down
        // they lift 0 to 1 and lower 4 to 3.
        service.checkAndAddInPoolNum(id);
        assertEquals(2, load("tdcs_talentpool", id).getInt("inpoolnum"));
        service.checkAndSubtractInPoolNum(id);
        assertEquals(2, load("tdcs_talentpool", id).getInt("inpoolnum"));
        Map<Long, List<DynamicObject>> three = Collections.singletonMap(id, Arrays.asList(pool, pool, pool));
        // Batch variants step by the list size: 2 minus three ends at 0 rather than −1, and later
        // 1 plus three gives 4.
        service.batchSubtractInPoolNum(three);
        assertEquals(0, load("tdcs_talentpool", id).getInt("inpoolnum"));
        service.checkAndAddInPoolNum(id);
        assertEquals(1, load("tdcs_talentpool", id).getInt("inpoolnum"));
        service.batchAddInPoolNum(three);
        assertEquals(4, load("tdcs_talentpool", id).getInt("inpoolnum"));
        service.checkAndSubtractInPoolNum(id);
        assertEquals(3, load("tdcs_talentpool", id).getInt("inpoolnum"));
    }

    @Test
    void scheduleAndLookups() {
        // Dispatches one job, and the pool ids travel joined by commas in its poolIds parameter.
        service.runUpdateInPoolNumSchedule(Arrays.asList(1L, 2L, 3L));
        JobInfo job = JobClient.dispatchedJobs().get(0);
        assertEquals("talp_updateinpoolnum_SKDJ_S", job.getNumber());
        assertEquals("1,2,3", job.getParams().get("poolIds"));

        DynamicObject recommend = row("talp_talentrecommend", "recommendreason", "good");
        // Id −1 has no row; only the existing id is checked, and it maps to the requested field
        // and its value.
        Map<Long, Map<String, Object>> info = service.queryRecommendInfoByIds("recommendreason",
                Arrays.asList(recommend.getLong("id"), -1L));
        assertEquals(Collections.singletonMap("recommendreason", "good"), info.get(recommend.getLong("id")));
        // Only setUp's pool exists, because the reset cleared everything else.
        assertEquals(1, service.queryAllPools("id,name").length);

        DynamicObject in = row("tdcs_reservetalent", "employee", ann, "inpoolstatus", "1", "name", "Ann", "number", "E1");
        row("tdcs_reservetalent", "employee", ann, "inpoolstatus", "0", "name", "Ann", "number", "E1");
        // Without an extra filter, both Ann's in-pool and out-of-pool rows come back; the filter
        // narrows the result to the in-pool one.
        assertEquals(2, service.getReserveTalentByEmployeeId(ann.getLong("id"), "id", null, null).length);
        DynamicObject[] inPool = service.getReserveTalentByEmployeeId(ann.getLong("id"), "id", null,
                new QFilter("inpoolstatus", "=", "1"));
        assertEquals(in.getPkValue(), inPool[0].getPkValue());
        assertEquals(1, inPool.length);
        // Name and number are updated by employee id; the result is checked here on the in-pool
        // row.
        service.updateReserveTalentNameByEmpId("Anna", (Long) ann.getPkValue());
        service.updateReserveTalentNumberByEmpId("E9", (Long) ann.getPkValue());
        assertEquals("Anna", load("tdcs_reservetalent", in.getPkValue()).getString("name"));
        assertEquals("E9", load("tdcs_reservetalent", in.getPkValue()).getString("number"));
    }

    @Test
    void showParametersOpenViewFormsInTheContainer() {
        Map<String, Object> params = Collections.singletonMap("talentpool", 5L);
        // The person form gets the employee and the page id but no talentpool param, which the
        // loop below expects to be null.
        FormShowParameter person = TalentPoolApplicationService.buildPersonInfoFSP("box", 7L, "page");
        assertEquals(7L, person.getCustomParam("employee"));
        assertEquals("page", person.getCustomParam("pageId"));
        for (FormShowParameter fsp : new FormShowParameter[]{person,
                TalentPoolApplicationService.buildTalentPoolInfoFSP("box", 5L),
                TalentPoolApplicationService.buildInPoolInfoFSP("box", params),
                TalentPoolApplicationService.buildOutPoolInfoFSP("box", params),
                TalentPoolApplicationService.buildRecommendInfoFSP("box", params)}) {
            // Each builder opens in the given container key and in view status.
            assertEquals("box", fsp.getOpenStyle().getTargetKey());
            assertEquals(ShowType.InContainer, fsp.getOpenStyle().getShowType());
            assertEquals(OperationStatus.VIEW, fsp.getStatus());
            assertEquals(fsp == person ? null : 5L, fsp.getCustomParam("talentpool"));
        }
    }
}
