/*
 * Exercises the static talent-pool query helpers against the in-memory store that TestData fills
 * through row(...) and clears before each test. One test checks the capacity rule of poolIsFull,
 * and one checks that poolPermChange forwards pool ids to the talent-pool service stub. Another
 * checks that counts and lookups over reserve talents keep to the in-pool status. The last checks
 * that the reserve-talent F7 filter splits the user's data rule into a list filter and a tree
 * filter on pools. Each test builds its own rows, so nothing carries over beyond what reset
 * clears.
 */
package kd.tdc.tdcs.bussiness.domain.talentpool;

import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Permissions;
import kd.bos.stub.Store;
import kd.hr.stub.talp.ITALPService;
import kd.tdc.tdcs.TestData;

class TalentPoolQueryHelperTest {

    @BeforeEach
    void setUp() {
        // Clearing the store and stubs first keeps the generated ids and counts in every assertion
        // independent of test order.
        TestData.reset();
    }

    @Test
    void poolIsFullOnlyWhenLimitedAndReached() {
        // "full" has 2 people against a limit of 2, "room" is one below its limit, and "open" has
        // 5 people over a limit of 1 but islimitpersonnum "0", so its limit is expected to be
        // ignored.
        long full = row("tdcs_talentpool", "islimitpersonnum", "1", "personnumlimit", 2, "inpoolnum", 2).getLong("id");
        long room = row("tdcs_talentpool", "islimitpersonnum", "1", "personnumlimit", 2, "inpoolnum", 1).getLong("id");
        long open = row("tdcs_talentpool", "islimitpersonnum", "0", "personnumlimit", 1, "inpoolnum", 5).getLong("id");

        assertTrue(TalentPoolQueryHelper.poolIsFull(full));
        assertFalse(TalentPoolQueryHelper.poolIsFull(room));
        assertFalse(TalentPoolQueryHelper.poolIsFull(open));
        // An id with no pool row is expected to read as not full rather than throw.
        assertFalse(TalentPoolQueryHelper.poolIsFull(-1L));
    }

    @Test
    void poolPermChangeReachesTheTalentPoolApp() {
        // The stub records ids across calls, so it is cleared first; the assertion then also
        // checks that the order 3 then 1 is kept.
        ITALPService.clear();
        TalentPoolQueryHelper.poolPermChange(Arrays.asList(3L, 1L));
        assertEquals(Arrays.asList(3L, 1L), ITALPService.permChangedPools());
    }

    @Test
    void countsAndQueriesKeepToTheInPoolStatus() {
        DynamicObject org = row("haos_adminorghrf7", "name", "Org");
        DynamicObject pool = row("tdcs_talentpool", "createorg", org, "enable", "1");
        // A second, disabled pool under the same org; queryPoolIds is expected to leave it out, as
        // the singleton list it is compared with shows.
        row("tdcs_talentpool", "createorg", org, "enable", "0");
        DynamicObject emp = row("hrpi_employee", "name", "Ann");
        DynamicObject in = row("tdcs_reservetalent", "talentpool", pool, "employee", emp, "inpoolstatus", "1");
        // The recommend id 77 goes on an entry row added after row(...) created the record, so
        // Store.save writes that change back.
        in.getDynamicObjectCollection("entryentity").addNew().set("recommendid", 77L);
        Store.save(in);
        DynamicObject out = row("tdcs_reservetalent", "talentpool", pool, "employee", emp, "inpoolstatus", "0");
        long poolId = pool.getLong("id");
        List<Long> pools = Collections.singletonList(poolId);

        // Only the record with inpoolstatus "1" counts, so the count is 1 although two
        // reserve-talent rows point at the pool.
        assertEquals(1, TalentPoolQueryHelper.countInPoolTalentByPoolId(poolId));
        assertTrue(TalentPoolQueryHelper.isExistsInPoolReserveTalent(poolId, emp.getLong("id")));
        assertFalse(TalentPoolQueryHelper.isExistsInPoolReserveTalent(poolId, -1L));
        assertTrue(TalentPoolQueryHelper.reserveTalentIsOutPool(out.getLong("id")));
        assertFalse(TalentPoolQueryHelper.reserveTalentIsOutPool(in.getLong("id")));
        assertEquals(in.getPkValue(), TalentPoolQueryHelper.queryInPoolReserveTalentByRecommendIds("id", Collections.singleton(77L))[0].getPkValue());
        assertEquals(out.getPkValue(), TalentPoolQueryHelper.queryOutPoolReserveTalentByPoolIds("id", pools)[0].getPkValue());
        assertEquals(pools, TalentPoolQueryHelper.queryPoolIds(org.getLong("id")));
        assertEquals(0, TalentPoolQueryHelper.queryNameByTypeAndIds("tdcs_talentpool", Collections.singleton(poolId)).length);
    }

    @Test
    void f7FilterMovesPoolRulesToTheTreeWithinPermittedOrgs() {
        DynamicObject mine = row("haos_adminorghrf7", "name", "Mine");
        DynamicObject p1 = row("tdcs_talentpool", "number", "P1", "createorg", mine);
        row("tdcs_talentpool", "number", "P2", "createorg", row("haos_adminorghrf7", "name", "Other"));
        row("tdcs_talentpool", "number", "P3", "createorg", mine);
        // The user may see only pools created by "Mine", and their data rule names pools P1 and P2
        // by number or a group named T.
        Permissions.setOrgs(TestData.USER_ID, Collections.singletonList(mine.getLong("id")));
        Permissions.setDataRule(TestData.USER_ID, "tdcs_reservetalent",
                new QFilter("talentpool.number", "in", Arrays.asList("P1", "P2")).or(new QFilter("group.name", "=", "T")));
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(new ListShowParameter());

        TalentPoolQueryHelper.setReserveTalentF7Filter(event);

        // The test expects the group condition to arrive among the custom filters with property
        // group.number, carrying a nested condition on groupid.name.
        QFilter rule = event.getCustomQFilters().get(0);
        assertEquals("group.number", rule.getProperty());
        assertEquals("groupid.name", rule.getNests(true).get(0).getFilter().getProperty());
        // Loading pools through the tree filter must yield only P1: P2 lies outside the permitted
        // org and P3 is not named by the rule.
        List<QFilter> tree = ((ListShowParameter) event.getFormShowParameter()).getTreeFilterParameter().getQFilters();
        List<DynamicObject> shown = Store.load("tdcs_talentpool", tree.toArray(new QFilter[0]), null, 0);
        assertEquals(Collections.singletonList(p1.getPkValue()), shown.stream().map(DynamicObject::getPkValue).toList());
    }
}
