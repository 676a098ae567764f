/*
 * A small replacement of the suite's app talp: its talent pool service. It answers from the
 * store's talp_talentrecommend rows. The current user may make a new entry-pool bill
 * (talp_entryexitpoolbase) or a new talent recommendation (talp_talentrecommend) when the host
 * granted the permission item "new" on that entity in kd.bos.stub.Permissions. The show
 * parameters of those bills are built from the arguments. The pools whose permissions changed are
 * kept in memory, in order, for a test to read with permChangedPools() and empty with clear().
 */
package kd.hr.stub.talp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Permissions;
import kd.bos.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ITALPService {

    private static final String NEW = "new";
    private static final List<Long> PERM_CHANGED_POOLS = new ArrayList<>();

    /** The selected fields of each recommendation, keyed by its id; unknown ids are absent. */
    public Map<Long, Map<String, Object>> queryRecommendInfoByIds(String selectField, List<Long> recommendIds) {
        DynamicObject[] rows = new HRBaseServiceHelper("talp_talentrecommend").queryOriginalArray("id," + selectField,
                new QFilter[]{new QFilter("id", "in", recommendIds)});
        Map<Long, Map<String, Object>> result = new HashMap<>();
        for (DynamicObject row : rows) {
            Map<String, Object> info = new HashMap<>();
            for (String name : Store.selectNames(selectField)) {
                info.put(name, row.get(name));
            }
            result.put(row.getLong("id"), info);
        }
        return result;
    }

    public Boolean hasNewEntryPoolPerm() {
        return Permissions.isGranted(RequestContext.get().getCurrUserId(), "talp_entryexitpoolbase", NEW);
    }

    /** A new entry-pool bill of the given type, the custom parameter "type". */
    public BillShowParameter buildEntryExitPoolFsp(String type) {
        BillShowParameter parameter = newBill("talp_entryexitpoolbase");
        parameter.setCustomParam("type", type);
        return parameter;
    }

    public Boolean hasNewRecommendPerm() {
        return Permissions.isGranted(RequestContext.get().getCurrUserId(), "talp_talentrecommend", NEW);
    }

    /** A new talent recommendation carrying the given parameters as its custom parameters. */
    public BillShowParameter getTalentRecommendForm(Map<String, Object> param) {
        BillShowParameter parameter = newBill("talp_talentrecommend");
        parameter.setCustomParams(param);
        return parameter;
    }

    public static synchronized void poolPermChange(List<Long> poolIds) {
        PERM_CHANGED_POOLS.addAll(poolIds);
    }

    public static synchronized List<Long> permChangedPools() {
        return new ArrayList<>(PERM_CHANGED_POOLS);
    }

    public static synchronized void clear() {
        PERM_CHANGED_POOLS.clear();
    }

    private static BillShowParameter newBill(String formId) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setBillStatus(BillOperationStatus.ADDNEW);
        return parameter;
    }
}
