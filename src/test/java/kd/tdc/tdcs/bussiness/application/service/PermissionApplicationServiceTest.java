/*
 * Checks the static filter builders of PermissionApplicationService against the stub Permissions
 * registry. Each QFilter is applied through Store.load in visible(). setUp registers the tdcs app
 * and two frames, F10 in org 10 with status C and F20 in org 20 with status A. Tests then change
 * the user's rights and compare the frame numbers each filter lets through.
 */
package kd.tdc.tdcs.bussiness.application.service;

import static kd.tdc.tdcs.TestData.USER_ID;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.stub.Permissions;
import kd.bos.stub.Store;
import kd.tdc.tdcs.TestData;

class PermissionApplicationServiceTest {

    private static final String ENTITY = "tdcs_commframe";
    /**
     * Permission item id passed to every builder; the other-item case uses a different id to show
     * the grant is per item.
     */
    private static final String ITEM = "47150e89000000ac";

    @BeforeEach
    void setUp() {
        TestData.reset();
        row("bos_devportal_bizapp", "number", "tdcs");
        row(ENTITY, "number", "F10", "adminorg", 10L, "mainorg", 10L, "createorg", 10L, "status", "C");
        row(ENTITY, "number", "F20", "adminorg", 20L, "mainorg", 20L, "createorg", 20L, "status", "A");
    }

    @Test
    void userWithAllOrgsSeesEverything() {
        // A super user passes every org filter, and no data rule filter is built, so
        // dataRuleQfilter returns null.
        Permissions.setSuperUser(USER_ID);
        List<String> all = List.of("F10", "F20");

        assertEquals(all, visible(PermissionApplicationService.functionPermissionQFilter("tdcs", ENTITY, ITEM)));
        assertEquals(all, visible(PermissionApplicationService.adminOrgQFilter("tdcs", ENTITY, ITEM, "adminorg")));
        assertEquals(all, visible(PermissionApplicationService.bosOrgQFilter("tdcs", ENTITY, ITEM, "mainorg")));
        assertEquals(all, visible(PermissionApplicationService.getPermOrgs(USER_ID, "tdcs", ENTITY)));
        assertNull(PermissionApplicationService.dataRuleQfilter("tdcs", ENTITY, ITEM));
    }

    @Test
    void userWithSomeOrgsSeesTheirOrgsAndRules() {
        // Grants the item, limits the user to org 10, and adds a data rule for status A. Org-based
        // filters then show only F10, and rule-based ones only F20.
        Permissions.grant(USER_ID, ENTITY, ITEM);
        Permissions.setOrgs(USER_ID, List.of(10L));
        Permissions.setDataRule(USER_ID, ENTITY, new QFilter("status", "=", "A"));

        // The function filter depends only on whether the item is granted. A granted item shows
        // both frames and any other item shows none.
        assertEquals(List.of("F10", "F20"), visible(PermissionApplicationService.functionPermissionQFilter("tdcs", ENTITY, ITEM)));
        assertEquals(List.of(), visible(PermissionApplicationService.functionPermissionQFilter("tdcs", ENTITY, "other")));
        assertEquals(List.of("F10"), visible(PermissionApplicationService.adminOrgQFilter("tdcs", ENTITY, ITEM, "adminorg")));
        assertEquals(List.of("F10"), visible(PermissionApplicationService.bosOrgQFilter("tdcs", ENTITY, ITEM, "mainorg")));
        assertEquals(List.of("F10"), visible(PermissionApplicationService.getPermOrgs(USER_ID, "tdcs", ENTITY)));
        assertEquals(List.of("F20"), visible(PermissionApplicationService.dataRuleQfilter("tdcs", ENTITY, ITEM)));
        assertEquals(List.of("F20"), visible(PermissionApplicationService.getDataRule("tdcs", ENTITY, ITEM)));
        // The org id list passed in is used directly, not the user's orgs, so org 20 yields F20.
        assertEquals(List.of("F20"), visible(PermissionApplicationService.assembleFilterByOr(ENTITY, List.of(20L))));
    }

    @Test
    void userWithoutOrgsGetsNoOrgFilter() {
        // User 2002 has no orgs registered, so no filter is built. Empty and null org lists give
        // null in the same way.
        assertNull(PermissionApplicationService.getPermOrgs(2002L, "tdcs", ENTITY));
        assertNull(PermissionApplicationService.assembleFilterByOr(ENTITY, Collections.emptyList()));
        assertNull(PermissionApplicationService.assembleFilterByOr(ENTITY, null));
    }

    /**
     * Fails the test on a null filter. Otherwise it returns the visible frame numbers in stored
     * order.
     */
    private static List<String> visible(QFilter filter) {
        assertNotNull(filter);
        return Store.load(ENTITY, new QFilter[]{filter}, "number", 0).stream()
                .map(r -> r.getString("number")).collect(Collectors.toList());
    }
}
