/*
 * Checks CommOrgUserTask, which updates the statuses of community-org users and their
 * certification-group entries. Each test seeds one commorg, users with join or quit dates or role
 * expiry entries, and a certification group listing users. It runs execute once with the current
 * RequestContext and an empty parameter map, then reloads the rows to check what was stored.
 */
package kd.tdc.tdcs.bussiness.task;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.enums.commorg.CommUserStatusEnum;

class CommOrgUserTaskTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void waitingUserBecomesEffectiveAndExpiredUserExits() {
        DynamicObject shop = row("tdcs_commorg", "number", "S1");
        // Waiting user whose join date has passed; it must become EFFECT. The next user joins at
        // day(3) and stays WAIT_EFFECT.
        DynamicObject waiting = row("tdcs_commorguser", "comm", shop, "joindate", day(-1),
                "userstatus", CommUserStatusEnum.WAIT_EFFECT.getNumber());
        DynamicObject notYet = row("tdcs_commorguser", "comm", shop, "joindate", day(3),
                "userstatus", CommUserStatusEnum.WAIT_EFFECT.getNumber());
        // Effective user whose quit date passed at day(-2); it must become EXIT.
        DynamicObject expired = row("tdcs_commorguser", "comm", shop, "quitdate", day(-2),
                "userstatus", CommUserStatusEnum.EFFECT.getNumber());
        DynamicObject group = certGroup(shop, expired);

        new CommOrgUserTask().execute(RequestContext.get(), new HashMap<>());

        assertEquals(CommUserStatusEnum.EFFECT.getNumber(), load("tdcs_commorguser", waiting.getPkValue()).getString("userstatus"));
        assertEquals(CommUserStatusEnum.WAIT_EFFECT.getNumber(), load("tdcs_commorguser", notYet.getPkValue()).getString("userstatus"));
        DynamicObject exited = load("tdcs_commorguser", expired.getPkValue());
        assertEquals(CommUserStatusEnum.EXIT.getNumber(), exited.getString("userstatus"));
        // The modifier is the user of the RequestContext passed to execute.
        assertEquals(TestData.USER_ID, exited.getLong("modifier"));
        // The exited user's entry in the group is set to "0".
        assertEquals("0", load("tdcs_certificationgroup", group.getPkValue())
                .getDynamicObjectCollection("certcentry").get(0).getString("userstatus"));
    }

    @Test
    void userWhoseRolesHaveAllExpiredExitsAndLeavesCertGroup() {
        DynamicObject shop = row("tdcs_commorg", "number", "S1");
        // Both role expiry dates are in the past, so the user exits. The next user has a role with
        // a null expiry date, which keeps it EFFECT.
        DynamicObject allExpired = row("tdcs_commorguser", "comm", shop, "userstatus",
                CommUserStatusEnum.EFFECT.getNumber(), "roleentry", roles(day(-3), day(-1)));
        DynamicObject oneOpen = row("tdcs_commorguser", "comm", shop, "userstatus",
                CommUserStatusEnum.EFFECT.getNumber(), "roleentry", roles(day(-1), null));
        DynamicObject group = certGroup(shop, allExpired, oneOpen);

        new CommOrgUserTask().execute(RequestContext.get(), new HashMap<>());

        assertEquals(CommUserStatusEnum.EXIT.getNumber(), load("tdcs_commorguser", allExpired.getPkValue()).getString("userstatus"));
        assertEquals(CommUserStatusEnum.EFFECT.getNumber(), load("tdcs_commorguser", oneOpen.getPkValue()).getString("userstatus"));
        DynamicObject stored = load("tdcs_certificationgroup", group.getPkValue());
        DynamicObjectCollection members = stored.getDynamicObjectCollection("certcentry");
        assertEquals("0", members.get(0).getString("userstatus"));
        assertEquals("1", members.get(1).getString("userstatus"));
        // total starts at 2, the number of members. After the run it equals the count of entries
        // still at "1".
        assertEquals(1, stored.getInt("total"));
    }

    /**
     * One roleentry row per date; a null date is stored as given.
     */
    private static DynamicObjectCollection roles(Date... expireDates) {
        DynamicObjectCollection roles = new DynamicObjectCollection();
        for (Date expireDate : expireDates) {
            roles.addNew().set("roleexpiredate", expireDate);
        }
        return roles;
    }

    /**
     * Every member starts with userstatus "1", and total is set to the number of users passed.
     */
    private static DynamicObject certGroup(DynamicObject shop, DynamicObject... users) {
        DynamicObjectCollection members = new DynamicObjectCollection();
        for (DynamicObject user : users) {
            DynamicObject member = members.addNew();
            member.set("ctteeper", user);
            member.set("userstatus", "1");
        }
        return row("tdcs_certificationgroup", "commorg", shop, "total", users.length, "certcentry", members);
    }
}
