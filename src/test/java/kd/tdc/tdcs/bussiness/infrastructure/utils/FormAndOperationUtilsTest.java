/*
 * Checks the form and operation helpers: ConfirmPageUtil's confirm-page builders,
 * TDCSReviewResultShowUtils, OperationServiceUtil's save, delete and validate wrappers with error
 * copying, RequestContextUtils and ObjectUtil's conversions. form() flattens a FormShowParameter
 * to "formId|lbl_final|reason", so each builder overload is checked with one string. A dynamic
 * proxy stands in for IFormView and records the pages it is asked to show.
 */
package kd.tdc.tdcs.bussiness.infrastructure.utils;

import static kd.tdc.tdcs.TestData.load;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.tdc.tdcs.TestData;

class FormAndOperationUtilsTest {

    @BeforeEach
    void setUp() {
        TestData.reset();
    }

    /**
     * String concatenation prints an unset custom parameter as "null", which separates it from one
     * set to an empty string.
     */
    private static String form(FormShowParameter parameter) {
        return parameter.getFormId() + "|" + parameter.getCustomParam("lbl_final") + "|"
                + parameter.getCustomParam("reason");
    }

    @Test
    void confirmPagesAndReviewResult() {
        List<Map<String, Object>> rows = Collections.singletonList(Collections.singletonMap("name", "Ann"));
        List<HRExportHeadObject> head = new ArrayList<>();
        // The trailing map's formId replaces the default form id. The overload without the map,
        // below, yields tdcs_batchconfirm.
        FormShowParameter batch = ConfirmPageUtil.getBatchConfirmPage("3", "2", "a", "1", "b", "end", "x", rows,
                head, Collections.singletonMap("formId", "my_confirm"));
        assertEquals("my_confirm", batch.getFormId());
        assertEquals(rows, batch.getCustomParam("exportdatalist"));
        assertEquals("a", batch.getCustomParam("lbl_fit"));
        // lbl_final takes the "end" argument and no reason parameter is set, hence the trailing
        // "null".
        assertEquals("tdcs_batchconfirm|end|null",
                form(ConfirmPageUtil.getBatchConfirmPage("3", "2", "a", "1", "b", "end", "x", rows, head)));
        assertEquals("tdcs_allrightconfirm|F|null", form(ConfirmPageUtil.getAllRightConfirmPage("F")));
        // Without reason arguments this builder sets both lbl_final and reason to empty strings.
        // The longer overload below sets reason "R" and lbl_final "F".
        assertEquals("tdcs_reasonconfirm||",
                form(ConfirmPageUtil.getReasonConfirmPage("3", "2", "a", "1", "b", "x", rows, head)));
        assertEquals("tdcs_reasonconfirm|F|R",
                form(ConfirmPageUtil.getReasonConfirmPage("3", "2", "a", "1", "b", "x", rows, head, "R", "D", "F")));
        assertEquals("tdcs_allreasonconfirm||", form(ConfirmPageUtil.getAllReasonConfirmPage()));
        assertEquals("tdcs_sigreasonconfirm||",
                form(ConfirmPageUtil.getSigReasonConfirmPage("3", "2", "a", "1", "b", "x", rows, head)));
        // The overload with the two extra arguments switches to a different form id,
        // tdcs_sigreason2confirm.
        assertEquals("tdcs_sigreason2confirm|F|",
                form(ConfirmPageUtil.getSigReasonConfirmPage("3", "2", "a", "1", "b", "x", rows, head, "D", "F")));
        assertEquals("tdcs_allreasonsigconfirm||", form(ConfirmPageUtil.getAllReasonSigConfirmPage()));
        assertEquals("tdcs_allreasonsigconfirm2|F|", form(ConfirmPageUtil.getAllReasonSigConfirmPage("D", "F")));

        List<FormShowParameter> shown = new ArrayList<>();
        // The handler records the first argument of every call as a FormShowParameter and returns
        // the list's add result.
        IFormView view = (IFormView) Proxy.newProxyInstance(IFormView.class.getClassLoader(),
                new Class<?>[]{IFormView.class}, (proxy, method, args) -> shown.add((FormShowParameter) args[0]));
        TDCSReviewResultShowUtils.showReviewResult(0L, view);
        TDCSReviewResultShowUtils.showReviewResult(5L, view);
        // Id 0 shows nothing; only the call with 5 reaches the view, carrying 5 as reviewResultId.
        assertEquals(1, shown.size());
        assertEquals("tdcs_showreviewresult", shown.get(0).getFormId());
        assertEquals(5L, shown.get(0).getCustomParam("reviewResultId"));
    }

    @Test
    void operationsContextsAndValues() {
        DynamicObject file = BusinessDataServiceHelper.newDynamicObject("tdcs_file");
        file.set("name", "F1");
        assertTrue(OperationServiceUtil.executeOperate(new DynamicObject[]{file}, "save").isSuccess());
        // The id is read after the first save, which assigns it.
        long id = file.getLong("id");
        file.set("name", "F2");
        OperationServiceUtil.executeOperate("save", new DynamicObject[]{file}, Collections.singletonMap("k", "v"));
        assertEquals("F2", load("tdcs_file", id).getString("name"));
        // Validation alone succeeds and leaves the row in place, as the next assert shows.
        assertTrue(OperationServiceUtil.executeOperateOnlyValidate(new Object[]{id}, "tdcs_file", "delete", "true")
                .isSuccess());
        assertNotNull(load("tdcs_file", id));
        // An empty id array still reports success. The later delete with the real id removes the
        // row.
        assertTrue(OperationServiceUtil.executeOperate(new Object[0], "tdcs_file", "delete").isSuccess());
        OperationServiceUtil.executeOperate(new Object[]{id}, "tdcs_file", "delete");
        assertNull(load("tdcs_file", id));
        assertEquals("true", OperationServiceUtil.buildOperateOption().getVariableValue("ishasright"));

        OperationResult source = new OperationResult();
        ValidateResult checks = new ValidateResult();
        OperateErrorInfo warning = new OperateErrorInfo();
        warning.setMessage("w");
        checks.addErrorInfo(warning);
        source.getValidateResult().getValidateErrors().add(checks);
        OperationResult target = new OperationResult();
        // Validation errors are copied with their message and level, and the given pk is stamped
        // on each.
        OperationServiceUtil.addCrossEntityErrors(source, target, 7L);
        OperationResult failed = new OperationResult();
        failed.setMessage("m");
        // A result with only a message becomes one FatalError carrying that message and pk 8. It
        // is appended after the copied warning.
        OperationServiceUtil.addCrossEntityErrors(failed, target, 8L);
        List<OperateErrorInfo> errors = target.getAllErrorInfo();
        assertEquals(Arrays.asList("w", 7L, null, "m", 8L, ErrorLevel.FatalError), Arrays.asList(errors.get(0)
                .getMessage(), errors.get(0).getPkValue(), errors.get(0).getLevel(), errors.get(1).getMessage(),
                errors.get(1).getPkValue(), errors.get(1).getLevel()));

        RequestContext rc = RequestContext.get();
        // The copy takes its user id from the string "5002" and keeps the source trace id. The
        // current context still reports TestData.USER_ID.
        RequestContext copy = RequestContextUtils.copyRequestContext(rc, "5002", "Bob");
        assertEquals(Arrays.asList(5002L, "Bob", rc.getTraceId(), TestData.USER_ID), Arrays.asList(
                copy.getCurrUserId(), copy.getUserName(), copy.getTraceId(), RequestContext.get().getCurrUserId()));
        // A null source context still yields a copy carrying the given user.
        assertEquals(5003L, RequestContextUtils.copyRequestContext(null, "5003", "Cy").getCurrUserId());

        OrmLocaleValue blank = new OrmLocaleValue();
        blank.put("zh_CN", " ");
        // A locale value holding only a blank counts as empty, as does 0L, while int 0 and a
        // one-element array do not. "12" gives 12L, 4L gives 4, "1" gives false, and getNumsStr
        // keeps only the digits of "A1-2b3".
        assertEquals(Arrays.asList(true, true, false, false, 12L, 4, false, "123"), Arrays.asList(ObjectUtil.isEmpty(
                blank), ObjectUtil.isEmpty(0L), ObjectUtil.isEmpty(0), ObjectUtil.isEmpty(new int[1]),
                ObjectUtil.getLongValOfObject("12"), ObjectUtil.getIntValOfObject(4L),
                ObjectUtil.getBooleanValOfObject("1"), ObjectUtil.getNumsStr("A1-2b3")));
        // Ints serialised to JSON read back as Longs.
        assertEquals(Arrays.asList(3L, 7L), ObjectUtil.getObjectsFromJSONStr(ObjectUtil.toJSONString(
                Arrays.asList(3, 7)), Long.class));
        assertNull(ObjectUtil.getDateValOfObject("no date"));
    }
}
