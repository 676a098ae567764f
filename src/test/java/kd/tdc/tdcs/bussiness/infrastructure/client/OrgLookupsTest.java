/*
 * Checks the org-related service lookups against rows in the in-memory store. These are the admin
 * org lookup and sub-org expansion over a three-level tree of Root, Dept and Team, and HR business
 * unit strategies filtered by business type. It also covers the root org id, capacity items for a
 * job and org, employees behind change records, and the app that owns a business object. Each
 * assertion reaches its service through that service's getInstance factory.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client;

import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.bussiness.infrastructure.client.adminorg.service.IAdminOrgService;
import kd.tdc.tdcs.bussiness.infrastructure.client.chgrecord.service.IChgRecordService;
import kd.tdc.tdcs.bussiness.infrastructure.client.hrbu.service.IHRCSStrategyService;
import kd.tdc.tdcs.bussiness.infrastructure.client.hrti.service.IHrtiService;
import kd.tdc.tdcs.bussiness.infrastructure.client.org.IBizOrgUnitService;
import kd.tdc.tdcs.bussiness.infrastructure.client.permission.service.BizObjDomainService;

class OrgLookupsTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void orgsUnitsItemsAndChangedEmployees() {
        DynamicObject root = row("haos_adminorghrf7", "name", "Root");
        DynamicObject dept = row("haos_adminorghrf7", "name", "Dept", "parentorg", root);
        DynamicObject team = row("haos_adminorghrf7", "name", "Team", "parentorg", dept);
        long r = root.getLong("id");
        long d = dept.getLong("id");
        long t = team.getLong("id");
        DynamicObject hrbu = row("haos_adminorghr", "name", "BU");
        // Only the strategy with business type 106010 is expected to come back, so units holds the
        // Dept mapping and not the Root one.
        row("hrcs_strategy", "adminorg", d, "businesstype", 106010L, "hrbu", hrbu);
        row("hrcs_strategy", "adminorg", r, "businesstype", 106011L, "hrbu", hrbu);
        row("hrti_capacitystorage", "job", 41L, "createorg", r, "capacityitem", 51L);
        row("hrti_capacitystorage", "job", 41L, "createorg", r, "capacityitem", 52L);
        DynamicObject emp = row("hrpi_employee", "name", "Ann", "empnumber", "E1");
        // Two change records for one employee; the map keyed by employee id is expected to hold a
        // single entry for them.
        long chg = row("hpfs_chgrecord", "employee", emp).getLong("id");
        long chg2 = row("hpfs_chgrecord", "employee", emp).getLong("id");
        row("perm_bizobjapp", "bizobj", "tdcs_talentfile", "bizapp", "tdcs");

        IAdminOrgService orgs = IAdminOrgService.getInstance();
        assertEquals("Dept", orgs.findAdminOrgById(Collections.singletonList(d))[0].getString("name"));
        List<Map<String, Object>> subs = orgs.batchGetAllSubOrg(Collections.singletonList(r), new Date());
        // The dated overload is expected to list Root's descendants in order, Dept then Team, as
        // maps with an orgId key.
        assertEquals(Arrays.asList(d, t), Arrays.asList(subs.get(0).get("orgId"), subs.get(1).get("orgId")));
        // The undated overload returns a set; for Dept the test expects Dept and Team, and for the
        // leaf Team an empty set.
        assertEquals(new HashSet<>(Arrays.asList(d, t)), orgs.batchGetAllSubOrg(Collections.singletonList(d)));
        assertTrue(orgs.batchGetAllSubOrg(Collections.singletonList(t)).isEmpty());
        List<Map<String, Long>> units = IHRCSStrategyService.getInstance().getHrBuByBusinessType(Arrays.asList(r, d));
        assertEquals(1, units.size());
        assertEquals(d, units.get(0).get("adminOrgId"));
        assertEquals(hrbu.getLong("id"), units.get(0).get("hrBuId"));
        assertEquals(100000L, IBizOrgUnitService.getInstance().getRootOrgId());
        // Item ids are expected in insertion order, 51 then 52.
        assertEquals(Arrays.asList(51L, 52L), IHrtiService.getInstance().queryCapacityItemIds(41L, r));
        Map<Long, DynamicObject> changed = IChgRecordService.getInstance().getEmployeeMapByChgRecordIds(
                Arrays.asList(chg, chg2));
        assertEquals("E1", changed.get(emp.getLong("id")).getString("empnumber"));
        assertEquals(1, changed.size());
        assertEquals("tdcs", new BizObjDomainService().queryBizAppByBizObj("tdcs_talentfile").getString("bizapp"));
    }
}
