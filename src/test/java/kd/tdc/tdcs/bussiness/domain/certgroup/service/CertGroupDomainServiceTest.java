/*
 * Tests CertGroupDomainService over tdcs_certificationgroup rows whose certcentry collection holds
 * member rows built in memory. quit is checked for switching to "0" the active members that point
 * at the given employee or at any of the given committee users, recounting total and stamping
 * modifier and modifytime, while groups with no such member keep their stored total. The lookup
 * tests cover counting enabled groups per committee, querying groups and member entries by keys,
 * filters, person and user, and saving a changed group without losing its entries. Small helpers
 * build groups, entry collections and members, and pull statuses and keys back out.
 */
package kd.tdc.tdcs.bussiness.domain.certgroup.service;

import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.TestData;

class CertGroupDomainServiceTest {

    private static final String GROUP = "tdcs_certificationgroup";

    private final CertGroupDomainService service = new CertGroupDomainService();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    @Test
    void quitSetsTheEmployeesAndUsersActiveRowsAndRecountsTotal() {
        DynamicObject emp = row("hrpi_employee", "name", "E1");
        DynamicObject user = row("tdcs_commorguser", "name", "U1");
        // This group holds the employee's active row, an unrelated active row and the employee's
        // row that is already "0". After quit only the middle row stays "1", so total goes from 5
        // to 1.
        DynamicObject byEmp = group(5, member(emp, null, "1"), member(null, null, "1"), member(emp, null, "0"));
        // The user-linked member goes to "0" and the unrelated one stays "1", which again gives a
        // total of 1.
        DynamicObject byUser = group(5, member(null, user, "1"), member(null, null, "1"));
        // No member matches here, so the total stays at the seeded 5 even though one active member
        // exists; a group with no match is left as stored.
        DynamicObject untouched = group(5, member(null, null, "1"));

        service.quit(emp.getLong("id"), List.of(user.getLong("id")));

        DynamicObject saved = load(GROUP, byEmp.getPkValue());
        assertEquals(List.of("0", "1", "0"), statuses(saved));
        assertEquals(1, saved.getInt("total"));
        assertEquals(TestData.USER_ID, saved.getLong("modifier"));
        assertNotNull(saved.getDate("modifytime"));
        assertEquals(List.of("0", "1"), statuses(load(GROUP, byUser.getPkValue())));
        assertEquals(1, load(GROUP, byUser.getPkValue()).getInt("total"));
        assertEquals(5, load(GROUP, untouched.getPkValue()).getInt("total"));
    }

    @Test
    void groupLookups() {
        DynamicObject committee = row("tdcs_commorg", "name", "C");
        // Both groups belong to one committee, but only the enabled one is counted and returned by
        // the committee lookups.
        DynamicObject enabled = row(GROUP, "number", "G1", "commorg", committee, "enable", "1",
                "certcentry", entry(member(null, null, "1"), member(null, null, "1")));
        DynamicObject disabled = row(GROUP, "number", "G2", "commorg", committee, "enable", "0");
        QFilter[] g1 = {new QFilter("number", "=", "G1")};

        assertEquals(1, service.getCertGroupSize(committee.getLong("id")));
        assertEquals(List.of(enabled.getPkValue()), ids(service.getCertGroupSizes(List.of(committee.getLong("id")))));
        assertEquals(2, service.queryByIds(List.of(enabled.getLong("id"), disabled.getLong("id")), "id").length);
        // An empty property string still loads the certcentry entries, two of them here.
        assertEquals(2, service.queryCerGroup("", g1)[0].getDynamicObjectCollection("certcentry").size());
        assertEquals(List.of(enabled.getPkValue()), ids(service.queryCerGroup("id", g1)));
        // A key with no group gives an empty member collection, not null.
        assertEquals(0, service.queryCertMember(-1L).size());

        // The group is loaded with only id and name, yet after saving, the reload still has both
        // entries, so a partial load does not drop the collection.
        DynamicObject changed = service.queryCerGroup("id,name", g1)[0];
        changed.set("name", "Renamed");
        service.saveCerGroup(new DynamicObject[]{changed});
        assertEquals("Renamed", load(GROUP, enabled.getPkValue()).getString("name"));
        assertEquals(2, load(GROUP, enabled.getPkValue()).getDynamicObjectCollection("certcentry").size());
    }

    @Test
    void memberLookups() {
        DynamicObject person = row("hrpi_person", "number", "P1");
        DynamicObject emp = row("hrpi_employee", "person", person);
        // The committee user's person field points at the same employee, whose person is P1; the
        // lookup by person finds the direct member and the member reached through that user.
        DynamicObject user = row("tdcs_commorguser", "person", emp);
        DynamicObject asPerson = row("tdcs_certmemberentry", "person", emp);
        DynamicObject asUser = row("tdcs_certmemberentry", "ctteeper", user);
        // This entry hangs off a different person, so it is only reachable through the key filter.
        DynamicObject other = row("tdcs_certmemberentry", "person", row("hrpi_employee", "person", row("hrpi_person")));
        QFilter[] byId = {new QFilter("id", "=", other.getPkValue())};

        assertEquals(List.of(asPerson.getPkValue(), asUser.getPkValue()), ids(service.queryByPersonId("id", person.getLong("id"))));
        assertEquals(List.of(asUser.getPkValue()), ids(service.queryByCtteeperId("id", List.of(user.getLong("id")))));
        // An empty and an "id" property string select the same single row.
        assertEquals(List.of(other.getPkValue()), ids(service.queryCertGroupEntry("", byId)));
        assertEquals(List.of(other.getPkValue()), ids(service.queryCertGroupEntry("id", byId)));
    }

    /**
     * total is set apart from the members, so it can be out of step with them, as the quit test
     * needs in order to see a recount.
     */
    private static DynamicObject group(int total, DynamicObject... members) {
        return row(GROUP, "total", total, "certcentry", entry(members));
    }

    private static DynamicObjectCollection entry(DynamicObject... members) {
        return new DynamicObjectCollection(null, null, Arrays.asList(members));
    }

    /**
     * Either reference may be null; the status string "1" or "0" is what quit reads and rewrites.
     */
    private static DynamicObject member(DynamicObject employee, DynamicObject user, String status) {
        DynamicObject member = new DynamicObject();
        member.set("employee", employee);
        member.set("ctteeper", user);
        member.set("userstatus", status);
        return member;
    }

    /**
     * Statuses come back in entry order, so the assertions compare by position.
     */
    private static List<String> statuses(DynamicObject group) {
        return group.getDynamicObjectCollection("certcentry").stream()
                .map(r -> r.getString("userstatus")).collect(Collectors.toList());
    }

    /**
     * Keeps array order, so the list assertions also check the order of results.
     */
    private static List<Object> ids(DynamicObject[] rows) {
        return Arrays.stream(rows).map(DynamicObject::getPkValue).collect(Collectors.toList());
    }
}
