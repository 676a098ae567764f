/*
 * Checks CommOrgApplicationService over tdcs_commframe frames, tdcs_commorg shops and their users,
 * and certification groups. The private helpers at the end build rows with the nested collections
 * the service reads: a shop's parents under parentcomm and a group member's roles under
 * certmbrrole, each entry holding its target under fbasedataid. Shop counts, per-shop user counts
 * and member lists depend on the enable, bsed, parent and status fields. Frame visibility depends
 * on the permission grant, orgs and data rule set through Permissions.
 */
package kd.tdc.tdcs.bussiness.application.service;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Permissions;
import kd.tdc.tdcs.TestData;

class CommOrgApplicationServiceTest {

    private final CommOrgApplicationService service = new CommOrgApplicationService();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void shopsAndFrames() {
        DynamicObject frame = row("tdcs_commframe", "number", "F1", "enable", "1");
        // a is a root shop effective since yesterday; b names a as its parent, so both count
        // toward the frame's size.
        DynamicObject a = shop(frame, "1", day(-1));
        DynamicObject b = shop(frame, "1", day(-1), a);
        long ua = user(a, "1", "1").getLong("id");
        long un = user(a, "0", "1").getLong("id");
        // b's only user has userstatus 0, so b contributes no users to the counts below.
        user(b, "1", "0");

        // Computes the frame's shop count and writes it to the frame row's total field, which
        // reloading reads back as 2.
        service.updateCommOrgSize(frame.getLong("id"), service.getCommFrameById(frame.getPkValue())[0]);

        assertEquals(2, load("tdcs_commframe", frame.getPkValue()).getInt("total"));
        assertEquals("F1", service.queryOneCommFrame(frame.getLong("id")).getString("number"));
        assertEquals(frame.getLong("id"), service.getCommOrgDO(a.getLong("id")).getLong("commframe.id"));
        assertEquals(b.getString("name"), service.queryOneCommOrg(b.getLong("id")).getString("name"));
        assertEquals(2, service.queryCommFramJobData(Collections.singleton(frame.getLong("id"))).length);
        assertEquals(b.getPkValue(), service.queryCommOrgDataByPkId("id", List.of(b.getLong("id")))[0].getPkValue());
        assertEquals(a.getPkValue(), service.queryParentCommOrgJobData(List.of(a.getLong("id")))[0].getPkValue());
        // Members of a split by isemp: the employee user goes under "emp", the other under
        // "noEMp".
        assertEquals(Map.of("emp", List.of(ua), "noEMp", List.of(un)), service.getCommOrgMember(a.getLong("id")));
        assertEquals(2, service.getCommOrgUserSize(a.getLong("id")));
        // b is absent from the map rather than mapped to 0, since its only user has userstatus 0.
        assertEquals(Map.of(a.getLong("id"), 2), service.getCommOrgUserSizes(List.of(a.getLong("id"), b.getLong("id"))));
    }

    @Test
    void shopCountsOnlyWhenItsParentIsInTheFrame() {
        DynamicObject frame = row("tdcs_commframe", "number", "F1");
        DynamicObject other = row("tdcs_commframe", "number", "F2");
        DynamicObject root = shop(frame, "1", day(-1));
        // A disabled root, a root not effective until two days ahead, and a root in another frame;
        // none of them is counted.
        DynamicObject disabled = shop(frame, "0", day(-1));
        DynamicObject future = shop(frame, "1", day(2));
        DynamicObject elsewhere = shop(other, "1", day(-1));
        shop(frame, "1", day(-1), root);
        shop(frame, "1", day(-1), disabled);
        shop(frame, "1", day(-1), future);
        shop(frame, "1", day(-1), elsewhere);
        // The expected 3 fits root, root's child and this shop with root among its parents;
        // children whose only parent is disabled, not yet effective or in F2 drop out.
        shop(frame, "1", day(-1), elsewhere, root);

        assertEquals(3, service.getCommOrgSize(frame.getLong("id")));
    }

    @Test
    void framesTheUserMaySee() {
        DynamicObject app = row("bos_devportal_bizapp", "number", "tdcs");
        row("perm_bizobjapp", "bizobj", "tdcs_commorg", "bizapp", app);
        // Grants the current user a permission item on tdcs_commframe; user 2002 below gets no
        // grant and sees no frames.
        Permissions.grant(TestData.USER_ID, "tdcs_commframe", "47150e89000000ac");
        Permissions.setOrgs(TestData.USER_ID, List.of(10L));
        // Data rule limiting the visible frames to status C.
        Permissions.setDataRule(TestData.USER_ID, "tdcs_commframe", new QFilter("status", "=", "C"));
        frame("F1", 10L, 10L, "1", "C");
        // F2 to F5 each differ from F1 in one field (admin org 20, main org 20, disabled, or
        // status A), and each is expected to be hidden.
        frame("F2", 20L, 10L, "1", "C");
        frame("F3", 10L, 20L, "1", "C");
        frame("F4", 10L, 10L, "0", "C");
        frame("F5", 10L, 10L, "1", "A");

        assertEquals(List.of("F1"), numbers(service.queryAllCommFrame("tdcs_commorg")));

        // Switches the current request to user 2002, who has the same org but no grant.
        RequestContext.create(2002L, 100000L, "other");
        Permissions.setOrgs(2002L, List.of(10L));
        assertEquals(0, service.queryAllCommFrame("tdcs_commorg").length);
    }

    @Test
    void certGroups() {
        DynamicObject person = row("hrpi_person", "number", "P1");
        DynamicObject emp = row("hrpi_employee", "person", person, "name", "E1");
        DynamicObject cu = row("tdcs_commorguser", "person", emp, "isemp", "1");
        DynamicObject r1 = row("tdcs_commrole", "number", "R1", "name", "Role 1");
        DynamicObject r2 = row("tdcs_commrole", "number", "R2", "name", "Role 2");
        DynamicObjectCollection entry = new DynamicObjectCollection();
        entry.add(member(cu, emp, "A", r1, r2));
        // The second member has no ctteeper and only role R1, so role R1's user list reports its
        // ctteeper as 0.
        entry.add(member(null, emp, "B", r1));
        DynamicObject group = row("tdcs_certificationgroup", "number", "G1", "certcentry", entry);
        // This member entry is linked only to cu, whose person is emp, whose person is the seeded
        // person, so the lookup by person id has to follow that chain.
        DynamicObject memberRow = row("tdcs_certmemberentry", "ctteeper", cu);
        long id = group.getLong("id");

        assertEquals(2, service.getCertificationGroupMember(id).size());
        // Id 0 matches no group and gives an empty list.
        assertEquals(0, service.getCertificationGroupMember(0L).size());
        assertEquals("G1", service.queryOneCertificationGroup(id).getString("number"));
        List<Map<String, Object>> roles = service.getCertGroupRoleMember(id);
        assertEquals(List.of("R1", "R2"), roles.stream().map(m -> m.get("number")).collect(Collectors.toList()));
        assertEquals(List.of(cu.getLong("id"), 0L), ctteepers(roles.get(0)));
        assertEquals(List.of(cu.getLong("id")), ctteepers(roles.get(1)));
        assertEquals(emp.getLong("id"), castUsers(roles.get(1)).get(0).get("person"));
        assertEquals(memberRow.getPkValue(), service.queryCertMemberByPersonId("id", person.getLong("id"))[0].getPkValue());
        assertEquals(id, service.queryCerGroupByAnyFilter("id", List.of(new QFilter("number", "=", "G1")))[0].getLong("id"));
    }

    @Test
    void employeeMembersGiveTheirPlatformUserOthersTheirOwn() {
        DynamicObject e1 = row("hrpi_employee", "name", "E1");
        DynamicObject e2 = row("hrpi_employee", "name", "E2");
        DynamicObject e3 = row("hrpi_employee", "name", "E3");
        row("hrpi_personuserrel", "employee", e1, "user", 601L);
        row("hrpi_personuserrel", "employee", e3, "user", 603L);
        DynamicObjectCollection entry = new DynamicObjectCollection();
        // Employee member with bosuser 999: the expected result holds 601 from e1's personuserrel
        // instead.
        entry.add(member(row("tdcs_commorguser", "isemp", "1", "person", e1, "bosuser", 999L), null, "A"));
        // e2 has no personuserrel, so this member yields no user id.
        entry.add(member(row("tdcs_commorguser", "isemp", "1", "person", e2), null, "A"));
        // A non-employee member contributes its own bosuser, 501.
        entry.add(member(row("tdcs_commorguser", "isemp", "0", "bosuser", 501L), null, "B"));
        // An entry with no ctteeper gets its user through the employee e3, giving 603.
        entry.add(member(null, e3, "A"));
        DynamicObject group = row("tdcs_certificationgroup", "certcentry", entry);

        List<Long> users = service.getCertGroupUserById(group.getLong("id"));

        // Sorted first so the assertion does not depend on the order in which the ids come back.
        users.sort(null);
        assertEquals(List.of(501L, 601L, 603L), users);
        assertTrue(service.getCertGroupUserById(0L).isEmpty());
    }

    /**
     * Builds a current-version shop in frame; the name is "S" plus the parent count, so names
     * repeat across shops.
     */
    private static DynamicObject shop(DynamicObject frame, String enable, Object bsed, DynamicObject... parents) {
        DynamicObjectCollection parentRows = new DynamicObjectCollection();
        for (DynamicObject parent : parents) {
            DynamicObject parentRow = new DynamicObject();
            parentRow.set("fbasedataid", parent);
            parentRows.add(parentRow);
        }
        return row("tdcs_commorg", "name", "S" + parents.length, "commframe", frame, "iscurrentversion", "1",
                "enable", enable, "bsed", bsed, "parentcomm", parentRows);
    }

    private static DynamicObject user(DynamicObject shop, String isEmp, String status) {
        return row("tdcs_commorguser", "comm", shop, "isemp", isEmp, "userstatus", status,
                "iscurrentversion", "1", "datastatus", "1");
    }

    private static void frame(String number, long adminOrg, long mainOrg, String enable, String status) {
        row("tdcs_commframe", "number", number, "adminorg", adminOrg, "mainorg", mainOrg, "enable", enable,
                "status", status);
    }

    /**
     * Builds one entry row of a certification group: person and employee are both set to the same
     * row, userstatus is 1, and each role is wrapped under fbasedataid in certmbrrole.
     */
    private static DynamicObject member(DynamicObject ctteeper, DynamicObject person, String source,
                                        DynamicObject... roles) {
        DynamicObject member = new DynamicObject();
        member.set("ctteeper", ctteeper);
        member.set("person", person);
        member.set("employee", person);
        member.set("source", source);
        member.set("userstatus", "1");
        DynamicObjectCollection roleRows = new DynamicObjectCollection();
        for (DynamicObject role : roles) {
            DynamicObject roleRow = new DynamicObject();
            roleRow.set("fbasedataid", role);
            roleRows.add(roleRow);
        }
        member.set("certmbrrole", roleRows);
        return member;
    }

    private static List<String> numbers(DynamicObject[] rows) {
        return Arrays.stream(rows).map(r -> r.getString("number")).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> castUsers(Map<String, Object> role) {
        return (List<Map<String, Object>>) role.get("user");
    }

    /**
     * Lists the ctteeper value of each member of a role, in order.
     */
    private static List<Object> ctteepers(Map<String, Object> role) {
        return castUsers(role).stream().map(u -> u.get("ctteeper")).collect(Collectors.toList());
    }
}
