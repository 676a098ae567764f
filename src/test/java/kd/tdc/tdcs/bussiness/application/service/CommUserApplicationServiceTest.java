/*
 * Checks how the comm-user services read and change shop users, working on the in-memory TestData
 * store. Each test builds rows with row(), calls an application or domain service, then reloads
 * rows with load() to see what was stored. The tests cover the work-history lookup over a date
 * window, name and number updates made through the person, exit saved as a history version, and
 * the quit flow for an employee. The store is reset before every test, so rows from one test never
 * reach another.
 */
package kd.tdc.tdcs.bussiness.application.service;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.bussiness.domain.commorg.service.CommOrgUserDomainService;
import kd.tdc.tdcs.enums.commorg.CommUserStatusEnum;

class CommUserApplicationServiceTest {

    private final CommUserApplicationService service = new CommUserApplicationService();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void workHistory() {
        DynamicObject emp = row("hrpi_employee", "name", "E1");
        DynamicObject shop = row("tdcs_commorg", "name", "Shop");
        DynamicObject role = row("tdcs_commrole", "name", "Clerk");
        DynamicObjectCollection roles = new DynamicObjectCollection();
        // Clerk runs from day -10 to day 5, so it overlaps the query window of day -20 to day 0.
        // Old runs from day -40 to day -20 and touches the window only at its start.
        roles.add(role(role, day(-10), day(5)));
        roles.add(role(row("tdcs_commrole", "name", "Old"), day(-40), day(-20)));
        row("tdcs_commorguser", "employee", emp, "person", emp, "comm", shop, "userstatus", "1",
                "iscurrentversion", "1", "roleentry", roles);

        // The window lookup returns one entry, and that entry describes Clerk with its own start
        // date. The full work record built next lists both roles in entry order.
        List<Map<String, Object>> exp = service.queryCommUserWorkExpByEmployeeIdAndEffectDate(emp.getLong("id"), day(-20), day(0));
        List<Map<String, Object>> record = new CommOrgApplicationService().getPersonCommWorkRecord(emp.getLong("id"));

        assertEquals(1, exp.size());
        assertEquals(shop.getLong("id"), exp.get(0).get("commOrgId"));
        assertEquals("Shop", exp.get(0).get("commOrgName"));
        assertEquals(role.getLong("id"), exp.get(0).get("roleId"));
        assertEquals(day(-10), exp.get(0).get("effectDate"));
        assertEquals(1, record.size());
        // The work record carries the org id as a string under commId, while the window lookup
        // carries it as a long under commOrgId.
        assertEquals(shop.getString("id"), record.get(0).get("commId"));
        assertEquals(List.of("Clerk", "Old"), ((List<?>) record.get(0).get("roleEntry")).stream()
                .map(m -> ((Map<?, ?>) m).get("roleName")).toList());
    }

    @Test
    void nameAndNumberFollowThePerson() {
        DynamicObject person = row("hrpi_person", "number", "P1");
        DynamicObject emp = row("hrpi_employee", "person", person);
        // The shop user's person field points at an employee whose own person is person. The
        // updates below reach this row through that employee.
        DynamicObject mine = row("tdcs_commorguser", "person", emp, "number", "N1", "name", "Ann");
        // Same number and name, but it belongs to a different person, so it must come through both
        // updates unchanged.
        DynamicObject other = row("tdcs_commorguser", "person", row("hrpi_employee", "person", row("hrpi_person")),
                "number", "N1", "name", "Ann");

        service.updateNumberByPersonId("N2", person.getLong("id"));
        service.updateNameByPersonId("Anna", person.getLong("id"));

        assertEquals("N2", load("tdcs_commorguser", mine.getPkValue()).getString("number"));
        assertEquals("Anna", load("tdcs_commorguser", mine.getPkValue()).getString("name"));
        // Only the matched user changes, and the query by person id returns just that one row.
        assertEquals("N1", load("tdcs_commorguser", other.getPkValue()).getString("number"));
        DynamicObject[] found = service.queryByPersonId("id", person.getLong("id"));
        assertEquals(1, found.length);
        assertEquals(mine.getPkValue(), found[0].getPkValue());
    }

    @Test
    void exitIsKeptAsHistoryVersion() {
        DynamicObject user = row("tdcs_commorguser", "name", "U", "userstatus", "1");
        Date quitDate = day(-1);

        // setCommUserHisBo builds a history record from the stored user, using day 0 and the quit
        // date. Saving it rewrites the same row with exit status, the quit date and
        // TestData.USER_ID as modifier.
        new CommOrgUserDomainService().saveComUserHisVersion(List.of(
                new CommOrgApplicationService().setCommUserHisBo(load("tdcs_commorguser", user.getPkValue()), day(0), quitDate)));

        DynamicObject saved = load("tdcs_commorguser", user.getPkValue());
        assertEquals(CommUserStatusEnum.EXIT.getNumber(), saved.getString("userstatus"));
        assertEquals(quitDate, saved.getDate("quitdate"));
        assertEquals(TestData.USER_ID, saved.getLong("modifier"));
    }

    @Test
    void quitOfEmployeeWithoutPlatformUserLeavesShopUsersAndQuitsCertGroups() {
        DynamicObject emp = row("hrpi_employee", "name", "E1");
        DynamicObject user = row("tdcs_commorguser", "employee", emp, "userstatus", "1");
        DynamicObjectCollection entry = new DynamicObjectCollection();
        // Two active members make up the group total of 2. Only the first one is the quitting
        // employee.
        entry.add(member(emp, "1"));
        entry.add(member(row("hrpi_employee"), "1"));
        DynamicObject group = row("tdcs_certificationgroup", "total", 2, "certcentry", entry);

        service.quit(emp.getLong("id"));

        // The shop user keeps status 1 after quit. The employee's group entry drops to 0 and the
        // total falls from 2 to 1.
        assertEquals("1", load("tdcs_commorguser", user.getPkValue()).getString("userstatus"));
        DynamicObject saved = load("tdcs_certificationgroup", group.getPkValue());
        assertEquals("0", saved.getDynamicObjectCollection("certcentry").get(0).getString("userstatus"));
        assertEquals(1, saved.getInt("total"));
    }

    /**
     * Builds an unsaved role entry row holding the role and its effect and expire dates, to go
     * into the roleentry collection.
     */
    private static DynamicObject role(DynamicObject role, Date effect, Date expire) {
        DynamicObject row = new DynamicObject();
        row.set("commrole", role);
        row.set("roleeffectdate", effect);
        row.set("roleexpiredate", expire);
        return row;
    }

    /**
     * Builds an unsaved certification-group entry row from an employee and a status string.
     */
    private static DynamicObject member(DynamicObject employee, String status) {
        DynamicObject member = new DynamicObject();
        member.set("employee", employee);
        member.set("userstatus", status);
        return member;
    }
}
