/*
 * Tests CommOrgUserDomainService against tdcs_commorguser rows linked to hrpi_employee rows.
 * checkNameIsChange must copy the employee's name onto the user; the test waits for the change to
 * appear, so the copy may finish after the call returns. updateNumberByEmployeeId and
 * updateNameByEmployeeId must change only the users of the given employee. quit must mark that
 * employee's active users as left, cap their role expiry dates at the quit date and return the
 * keys it changed.
 */
package kd.tdc.tdcs.bussiness.domain.commorg.service;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tdc.tdcs.TestData;

class CommOrgUserDomainServiceTest {

    private final CommOrgUserDomainService service = new CommOrgUserDomainService();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void nameFollowsTheEmployeeOnThePool() throws InterruptedException {
        DynamicObject changed = row("tdcs_commorguser", "name", "Old", "employee", row("hrpi_employee", "name", "New"));

        service.checkNameIsChange(changed.getLong("id"));

        // The name is polled every 20 ms for up to 5 seconds, because the call may return before
        // the row is written; the final assertion fails if the name never arrives.
        long until = System.currentTimeMillis() + 5000;
        while (!"New".equals(name(changed)) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals("New", name(changed));
    }

    @Test
    void nameAndNumberFollowTheEmployee() {
        DynamicObject emp = row("hrpi_employee", "name", "E1");
        DynamicObject mine = row("tdcs_commorguser", "employee", emp, "number", "N1", "name", "Ann");
        // Same number and name but a different employee, so an unchanged "Ann" shows that the
        // updates select by employee.
        DynamicObject other = row("tdcs_commorguser", "employee", row("hrpi_employee"), "number", "N1", "name", "Ann");

        service.updateNumberByEmployeeId("N2", emp.getLong("id"));
        service.updateNameByEmployeeId("Anna", emp.getLong("id"));

        assertEquals("N2", load("tdcs_commorguser", mine.getPkValue()).getString("number"));
        assertEquals("Anna", load("tdcs_commorguser", mine.getPkValue()).getString("name"));
        assertEquals("Ann", name(other));
    }

    @Test
    void quitCutsOpenRolesAndSkipsExitedUsers() {
        DynamicObject emp = row("hrpi_employee", "name", "E1");
        DynamicObjectCollection roles = new DynamicObjectCollection();
        // Roles expire 3 days ago, 30 days ahead, and never.
        roles.add(role(day(-3)));
        roles.add(role(day(30)));
        roles.add(role(null));
        DynamicObject active = row("tdcs_commorguser", "employee", emp, "userstatus", "1", "roleentry", roles);
        DynamicObject exited = row("tdcs_commorguser", "employee", emp, "userstatus", "0");
        // The quit date is tomorrow, which lies between the past expiry and the future one.
        Date quitDate = day(1);

        List<Long> ids = service.quit(emp.getLong("id"), quitDate);

        assertEquals(List.of(active.getLong("id")), ids);
        DynamicObject saved = load("tdcs_commorguser", active.getPkValue());
        assertEquals("0", saved.getString("userstatus"));
        assertEquals(quitDate, saved.getDate("quitdate"));
        // The past expiry is kept, while both the later expiry and the missing one are set to the
        // quit date: day -3, quitDate, quitDate.
        assertEquals(List.of(day(-3), quitDate, quitDate), saved.getDynamicObjectCollection("roleentry").stream()
                .map(r -> r.getDate("roleexpiredate")).toList());
        // The user with status "0" is skipped: its quitdate stays null and its key is not
        // returned.
        assertNull(load("tdcs_commorguser", exited.getPkValue()).getDate("quitdate"));
        // A second quit finds no active user left, returns an empty list and does not move the
        // first quit date.
        assertEquals(List.of(), service.quit(emp.getLong("id"), day(5)));
        assertEquals(quitDate, load("tdcs_commorguser", active.getPkValue()).getDate("quitdate"));
    }

    /**
     * A null date stands for a role with no expiry.
     */
    private static DynamicObject role(Date expire) {
        DynamicObject row = new DynamicObject();
        row.set("roleexpiredate", expire);
        return row;
    }

    /**
     * Reloads the row, so the result reflects the stored state and not the in-memory object.
     */
    private static String name(DynamicObject user) {
        return load("tdcs_commorguser", user.getPkValue()).getString("name");
    }
}
