/*
 * Checks that configuration parameters, stored as tdcs_cfgparam rows each keyed by a
 * CommCfgParamEnum number, are read back by CommCfgParamApplicationService and
 * CommCfgParamDomainService in typed forms: flags, comma-separated lists, key=value maps and raw
 * strings. Further tests cover absent or badly formed values, and a write through setConfigParam
 * that the application service reads back straight after.
 */
package kd.tdc.tdcs.bussiness.application.service;

import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;
import kd.tdc.tdcs.TestData;
import kd.tdc.tdcs.bussiness.domain.cfgparam.service.CommCfgParamDomainService;
import kd.tdc.tdcs.enums.cfgparam.CommCfgParamEnum;

class CommCfgParamApplicationServiceTest {

    private static final String PARAM = "tdcs_cfgparam";

    private final CommCfgParamApplicationService service = new CommCfgParamApplicationService();

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    /**
     * Stores one parameter row with its enum number and raw string value.
     */
    private static DynamicObject param(CommCfgParamEnum param, String value) {
        return row(PARAM, "number", param.getNumber(), "value", value);
    }

    @Test
    void readsTheStoredParametersAsFlagsListsMapSizesAndAreas() {
        param(CommCfgParamEnum.NEEDATTENTIONREASON, "1");
        param(CommCfgParamEnum.TALENTSEARCH_ENABLE_TALENTPOOL, "1");
        // Only this flag is "0", so of the four talent-search flags hasTalentrecommend alone is
        // false.
        param(CommCfgParamEnum.TALENTSEARCH_ENABLE_TALENTRECOMMEND, "0");
        param(CommCfgParamEnum.TALENTSEARCH_ENABLE_ATTENTION, "1");
        param(CommCfgParamEnum.TALENTSEARCH_HOME_TYPE, "1");
        param(CommCfgParamEnum.TALENTSEARCH_HYPERLINKPROPERTIES, "name,number");
        // Comma-separated key=value pairs; getCardPropsConfigParam turns them into the map
        // age→icon1, dept→icon2.
        param(CommCfgParamEnum.TALENTSEARCH_CARDPROPS, "age=icon1,dept=icon2");
        param(CommCfgParamEnum.SEARCH_DEFAULT_FIELD_ICON, "icon0");
        param(CommCfgParamEnum.TALENTSEARCH_SEARCHLINE_SEQ, "b,a");
        param(CommCfgParamEnum.TALENTSEARCH_SHOW_SEARCHLINE, "0");
        param(CommCfgParamEnum.SEARCH_HIS_RECORD_SIZE, "10");
        param(CommCfgParamEnum.SEARCH_ASSOCIATION_SIZE, "5");
        // With codes 1 and 3 listed, the senior-search and my-attention checks pass while the
        // search and menu checks fail.
        param(CommCfgParamEnum.TDCS_TALENTSEARCH_EXPANDFILTER, "1,3");
        param(CommCfgParamEnum.TALENTDETAILVIEW, "name,dept");
        param(CommCfgParamEnum.TALENTSEARCH_SHOW_LISTICON, "1");

        assertTrue(service.getNeedReason());
        assertTrue(service.hasTalentpool());
        assertFalse(service.hasTalentrecommend());
        assertTrue(service.hasAttention());
        assertTrue(service.hasHome());
        assertEquals(Arrays.asList("name", "number"), service.getHyperlinkPropertiesConfigParam());
        assertEquals(Map.of("age", "icon1", "dept", "icon2"), service.getCardPropsConfigParam());
        assertEquals("icon0", service.getCardFieldDefaultIcon());
        assertEquals("b,a", service.getSearchLineSeq());
        // These getters hand back the stored string unchanged, without converting it to a number
        // or flag.
        assertEquals("0", service.showSearchLine());
        assertEquals("10", service.getHisRecordDefaultSize());
        assertEquals("5", service.getAssociationDefaultSize());
        assertTrue(service.getExpandFilterBySeniorSearch());
        assertFalse(service.getExpandFilterBySearch());
        assertTrue(service.getExpandFilterByMyAttention());
        assertFalse(service.getExpandFilterByMenu());
        CommCfgParamDomainService domain = new CommCfgParamDomainService();
        assertEquals(Arrays.asList("name", "dept"), domain.getTalentDetailViewConfigParam());
        assertTrue(domain.isShowListIcon());
    }

    @Test
    void missingOrBlankParametersGiveFalseOrNull() {
        // A leading space makes the stored value differ from "1", and getNeedReason reads it as
        // false, so values are not trimmed before comparison.
        param(CommCfgParamEnum.NEEDATTENTIONREASON, " 1");
        // A blank list value gives null rather than an empty list.
        param(CommCfgParamEnum.TALENTSEARCH_HYPERLINKPROPERTIES, " ");

        assertFalse(service.getNeedReason());
        // The remaining parameters are never stored, so flags read false and values read null.
        assertFalse(service.hasTalentpool());
        assertNull(service.getHyperlinkPropertiesConfigParam());
        assertNull(service.getCardPropsConfigParam());
        assertNull(service.getHisRecordDefaultSize());
        assertFalse(service.getExpandFilterBySeniorSearch());
    }

    @Test
    void setConfigParamUpdatesOnlyAnExistingParameter() {
        DynamicObject stored = param(CommCfgParamEnum.SEARCH_HIS_RECORD_SIZE, "10");
        CommCfgParamDomainService domain = new CommCfgParamDomainService();

        domain.setConfigParam(CommCfgParamEnum.SEARCH_HIS_RECORD_SIZE.getNumber(), "20");
        // No SEARCH_ASSOCIATION_SIZE row exists, so this call must not create one; the row count
        // of 1 below checks that.
        domain.setConfigParam(CommCfgParamEnum.SEARCH_ASSOCIATION_SIZE.getNumber(), "5");

        DynamicObject updated = load(PARAM, stored.getPkValue());
        assertEquals("20", updated.getString("value"));
        // The update stamps the current user as modifier.
        assertEquals(TestData.USER_ID, updated.getLong("modifier"));
        assertEquals("20", service.getHisRecordDefaultSize());
        assertEquals(1, Store.count(PARAM, null));
    }
}
