/*
 * Tests TDCSCertCommonHelper, which counts licence seats as tdcs_certdetail rows keyed by person
 * id and by a group id built from the app and form numbers. Each test starts from a reset store
 * holding two employees, Ann and Bob, each linked to a person, plus one seat for Ann whose
 * signature does not verify. In this setup the helper answers in forbidden mode: it refuses new
 * seats, reports Ann's seat as an exception and Bob as missing, leaves signatures as they are and
 * reads the licence as expired. The release and conversion paths are checked for deleting seats
 * and for throwing KDBizException on unknown or empty input.
 */
package kd.tdc.tdcs.bussiness.domain.license;

import static kd.tdc.tdcs.TestData.day;
import static kd.tdc.tdcs.TestData.load;
import static kd.tdc.tdcs.TestData.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.stub.Store;
import kd.hr.hbp.bussiness.cert.HRBizCertSignHelper;
import kd.tdc.tdcs.TestData;

class TDCSCertCommonHelperTest {

    private static final String APP = "250E313JJAPH";
    private static final String FORM = "tlmg_talentfile";
    /**
     * The seat group id joins app and form with an underscore, and seats are stored under this
     * value.
     */
    private static final String GROUP = APP + "_" + FORM;

    private DynamicObject ann;
    private DynamicObject bob;
    private DynamicObject annSeat;

    @BeforeEach
    void setUp() {
        TestData.reset();
        ann = emp("Ann", "E1");
        bob = emp("Bob", "E2");
        // A seat whose signature is wrong, whatever the salt.
        annSeat = row("tdcs_certdetail", "pid", pid(ann), "groupid", GROUP, "shastr", "bad", "modifytime", day(-5));
    }

    private static DynamicObject emp(String name, String number) {
        // Each employee is a current, primary version with a globalperson, from which pid reads
        // the person id.
        return row("hrpi_employee", "name", name, "empnumber", number, "iscurrentversion", "1", "isprimary", "1",
                "globalperson", row("hrpi_person", "name", name));
    }

    private static long pid(DynamicObject emp) {
        // Seats are keyed by person id, not employee id, so the tests convert through this helper.
        return emp.getLong("globalperson.id");
    }

    private static List<Long> ids(DynamicObject... emps) {
        return Arrays.stream(emps).map(e -> e.getLong("id")).toList();
    }

    @Test
    void newSeatsAreRefusedAndHeldSeatsAreTouched() {
        // Asking for Ann and Bob is refused with state FALSE and infoType forbidden; no seat is
        // added for Bob (the count stays at 1), and Ann's modifytime stays at day -5.
        Map<String, Object> refused = TDCSCertCommonHelper.updateUsedCertCount(APP, FORM, ids(ann, bob));
        assertEquals("FALSE", refused.get("STATE"));
        assertEquals("forbidden", ((Map<?, ?>) refused.get("DATA")).get("infoType"));
        assertEquals(1, Store.count("tdcs_certdetail", null));
        assertEquals(day(-5), load("tdcs_certdetail", annSeat.getPkValue()).getDate("modifytime"));

        // For Ann alone, whose seat already exists, the call succeeds and refreshes modifytime
        // even though that seat's signature is bad.
        Map<String, Object> held = TDCSCertCommonHelper.updateUsedCertCount(APP, FORM, ids(ann));
        assertEquals("TRUE", held.get("STATE"));
        assertNotEquals(day(-5), load("tdcs_certdetail", annSeat.getPkValue()).getDate("modifytime"));
    }

    @Test
    void verifyCallsAnswerWithTheForbiddenState() {
        Map<String, Object> verify = TDCSCertCommonHelper.verifyCert(APP, FORM);
        assertEquals("forbidden", verify.get("infoType"));

        // Bob has no seat (NEXISTID), Ann's seat fails its signature (EXCEPTID), and so no seat
        // counts as held (EXISTID is empty).
        Map<String, Object> prepared = TDCSCertCommonHelper.prepareVerifyCertCount(APP, FORM, ids(ann, bob));
        assertEquals(ids(bob), prepared.get("NEXISTID"));
        assertEquals(ids(ann), prepared.get("EXCEPTID"));
        assertEquals(Collections.emptyList(), prepared.get("EXISTID"));

        // The same split is reported here with person ids, together with state FORBID and an empty
        // MSG.
        Map<String, Object> byPid = TDCSCertCommonHelper.verifyCertByPid(APP, FORM, Arrays.asList(pid(ann), pid(bob)));
        assertEquals("FORBID", byPid.get("STATE"));
        assertEquals("", byPid.get("MSG"));
        assertEquals(Collections.singletonList(pid(bob)), byPid.get("NEXISTID"));
        assertEquals(Collections.singletonList(pid(ann)), byPid.get("EXCEPTID"));
        assertEquals(TDCSCertCommonHelper.getForbiddenHtmlMessage(), ((Map<?, ?>) byPid.get("DATA")).get("FD_HTML_MESSAGE"));

        Map<String, Object> byEmp = TDCSCertCommonHelper.verifyCertByEmployeeIds(APP, FORM, ids(ann, bob));
        assertEquals("FORBID", byEmp.get("STATE"));
        assertEquals(ids(bob), byEmp.get("NEXISTID"));
        assertEquals(ids(ann), byEmp.get("EXCEPTID"));
        // Names are joined with "、" at the start of the message, and the HTML message comes from
        // the same multi-person builder.
        assertTrue(((String) byEmp.get("MSG")).startsWith("Ann、Bob许可校验异常"));
        assertEquals(TDCSCertCommonHelper.getMulPersonErrorHtmlMessage("Ann、Bob"), byEmp.get("FAIL_HTML_MESSAGE"));

        // For a single person, the HTML message starts with the name and the employee number in
        // full-width brackets.
        Map<String, Object> one = TDCSCertCommonHelper.verifyCertByEmployeeIds(APP, FORM, ids(bob));
        assertTrue(((String) one.get("FAIL_HTML_MESSAGE")).startsWith("<p>Bob（E2）"));
    }

    @Test
    void seatSignedWithItsPidAndGroupIsHeld() {
        String pidStr = String.valueOf(pid(bob));
        // A signature over the pid string with data "pid-group" is the form the helper accepts, so
        // Bob's seat lands in EXISTID.
        row("tdcs_certdetail", "pid", pid(bob), "groupid", GROUP, "shastr",
                HRBizCertSignHelper.getSignData(pidStr, pidStr + "-" + GROUP));

        Map<String, Object> prepared = TDCSCertCommonHelper.prepareVerifyCertCount(APP, FORM, ids(bob));
        assertEquals(ids(bob), prepared.get("EXISTID"));
        assertEquals(Collections.emptyList(), prepared.get("EXCEPTID"));
    }

    @Test
    void releaseDeletesSeatsAndForbiddenModeKeepsSignatures() {
        // Ann also holds a seat under another group id, which shows that release is limited to the
        // given group.
        DynamicObject other = row("tdcs_certdetail", "pid", pid(ann), "groupid", "other", "shastr", "bad");

        // In forbidden mode, re-signing the group leaves the existing signature untouched.
        TDCSCertCommonHelper.updateCertDetailShaStr(GROUP);
        assertEquals("bad", load("tdcs_certdetail", annSeat.getPkValue()).getString("shastr"));

        // Releasing Ann and Bob deletes Ann's seat in this group; Bob had none to delete.
        TDCSCertCommonHelper.releaseCertByEmployeeIds(APP, FORM, ids(ann, bob));
        assertNull(load("tdcs_certdetail", annSeat.getPkValue()));
        assertEquals(other.getPkValue(), load("tdcs_certdetail", other.getPkValue()).getPkValue());
        // An unknown employee, a null id list and an empty id list each throw KDBizException.
        assertThrows(KDBizException.class, () -> TDCSCertCommonHelper.releaseCertByEmployeeIds(APP, FORM,
                Collections.singletonList(-1L)));
        assertThrows(KDBizException.class, () -> TDCSCertCommonHelper.convertPidByEmployeeIds(null));
        assertThrows(KDBizException.class, () -> TDCSCertCommonHelper.updateUsedCertCount(APP, FORM,
                Collections.emptyList()));
    }

    @Test
    void licenceReadsAsExpiredAndMessagesCarryNames() {
        assertTrue(TDCSCertCommonHelper.isLicenseExpired());
        assertTrue(TDCSCertCommonHelper.getExceptionMsg("Ann").startsWith("Ann许可校验异常"));
        assertTrue(TDCSCertCommonHelper.getMulPersonErrorHtmlMessage("Ann、Bob").contains(">Ann、Bob</p>"));
        // getEmployeeInfoMap joins the names with "、" in the order of the person ids it is given.
        assertEquals("Ann、Bob", TDCSCertCommonHelper.getEmployeeInfoMap(Arrays.asList(pid(ann), pid(bob))).get("name"));
    }
}
