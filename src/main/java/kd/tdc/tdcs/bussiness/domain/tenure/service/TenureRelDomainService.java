/*
 * Reads and writes tenure records (tdcs_relational) and dismissal records (tdcs_dismissrelation),
 * and looks up positions, nominate bills and dismissal bills by id, each through one shared static
 * HRBaseServiceHelper per entity. The three lookup methods load rows with a caller-chosen field
 * list and return them keyed by id. rollbackRemoveEmpposorgrelIds undoes links to person-position
 * relation ids in two passes, tenure records first and dismissal records second: rows with no bill
 * id are deleted, and the rest are kept but detached by zeroing empposrel. For this path, tenure
 * rows come from queryRelational's fixed field list, while dismissal rows come from a key query
 * followed by a full load.
 */
package kd.tdc.tdcs.bussiness.domain.tenure.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * @description tdcs_relational实体领域服务
 */
public class TenureRelDomainService {

    private static final Log LOG = LogFactory.getLog(TenureRelDomainService.class);

    /** tdcs_relational实体的数据模型对象 */
    private final static HRBaseServiceHelper RELATIONAL_HELPER = new HRBaseServiceHelper("tdcs_relational");

    /** tdcs_dismissrelation实体的数据模型对象 */
    private final static HRBaseServiceHelper DISMISS_RELATION_HELPER = new HRBaseServiceHelper("tdcs_dismissrelation");

    /** cadm_nominatebill实体的数据模型对象 */
    private final static HRBaseServiceHelper NOMINATE_BILL_REPOSITORY = new HRBaseServiceHelper("cadm_nominatebill");

    /** cadm_dismissbill实体的数据模型对象 */
    private final static HRBaseServiceHelper DISMISS_BILL_REPOSITORY = new HRBaseServiceHelper("cadm_dismissbill");

    /** hbpm_positionhrf7实体的数据模型对象 */
    private final static HRBaseServiceHelper POSITION_REPOSITORY = new HRBaseServiceHelper("hbpm_positionhrf7");

    /**
    *  @description 获取任职记录中的岗位数据
    * @Param selectProperties 需要查询的字段
    * @Param positionIds 岗位ID
    * @return 岗位DICT
    */
    public Map<Long, DynamicObject> getPositions(String selectProperties, List<Long> positionIds) {
        QFilter idFilter = new QFilter("id", QCP.in, positionIds);
        DynamicObject[] bills = POSITION_REPOSITORY.load(selectProperties, new QFilter[] {idFilter});
        // An empty or null load yields Collections.emptyMap(), which rejects puts. Otherwise each
        // row is keyed by its "id", and when two rows share an id the merge keeps the first, so
        // rows with ids 5 and 7 give a two-entry map keyed 5 and 7.
        return Objects.isNull(bills) || bills.length == 0 ? Collections.emptyMap() : Arrays.stream(bills).collect(Collectors.toMap(value -> value.getLong("id"), value -> value, (v1, v2) -> v1));
    }

    /**
     * @description 获取任职记录中的免职单数据
     * @Param selectProperties 需要查询的字段
     * @Param dismissBillIds 免职单ID
     * @return 免职单DICT
     */
    public Map<Long, DynamicObject> getDismissBills(String selectProperties, List<Long> dismissBillIds) {
        QFilter idFilter = new QFilter("id", QCP.in, dismissBillIds);
        DynamicObject[] bills = DISMISS_BILL_REPOSITORY.load(selectProperties, new QFilter[] {idFilter});
        // Same id-keyed mapping and empty-result rule as getPositions, applied to cadm_dismissbill
        // rows.
        return Objects.isNull(bills) || bills.length == 0 ? Collections.emptyMap() : Arrays.stream(bills).collect(Collectors.toMap(value -> value.getLong("id"), value -> value, (v1, v2) -> v1));
    }

    /**
     * @description 获取任职记录中的提名单数据
     * @Param selectProperties 需要查询的字段
     * @Param nominateBillIds 提名单ID
     * @return 提名单DICT
     */
    public Map<Long, DynamicObject> getNominateBills(String selectProperties, List<Long> nominateBillIds) {
        QFilter idFilter = new QFilter("id", QCP.in, nominateBillIds);
        DynamicObject[] bills = NOMINATE_BILL_REPOSITORY.load(selectProperties, new QFilter[]{idFilter});
        // Same id-keyed mapping and empty-result rule as getPositions, applied to
        // cadm_nominatebill rows.
        return Objects.isNull(bills) || bills.length == 0 ? Collections.emptyMap() : Arrays.stream(bills).collect(Collectors.toMap(value -> value.getLong("id"), value -> value, (v1, v2) -> v1));
    }

    /**
     * @description 回滚任职记录和免职记录
     * @Param empposorgrelIds 人员岗位关系ID数据
     */
    public void rollbackRemoveEmpposorgrelIds(List<Long> empposorgrelIds) {
        // 处理任职记录
        rollbackHandleRelation(empposorgrelIds);
        // 处理免职记录
        rollbackHandleDismissRelation(empposorgrelIds);
    }

    /**
     * @description 处理免职记录
     * @param empposorgrelIds 人员岗位关系ID
     */
    private void rollbackHandleDismissRelation(List<Long> empposorgrelIds) {
        // Rows come from loadDismissRelation, so they are objects of the full entity type rather
        // than a selected field list, and what was loaded is written back by the save below.
        DynamicObject[] relational = loadDismissRelation(
            new QFilter("empposrel", QCP.in, empposorgrelIds));
        List<Long> deleteIds = new ArrayList<>(16);
        List<DynamicObject> updateData = new ArrayList<>(16);
        for (DynamicObject dynamicObject : relational) {
            // Only a dismissbillid of exactly 0 selects deletion; any other bill id keeps the row.
            Long dismissBillId = dynamicObject.getLong("dismissbillid");
            // 如果是直接免职数据，直接删除，否则更新人员岗位关系
            if (HRObjectUtils.equals(0L, dismissBillId)) {
                deleteIds.add(dynamicObject.getLong("id"));
            } else {
                // Zeroing empposrel keeps the row for its bill but removes it from this relation,
                // so a repeat rollback with the same ids no longer matches it; for example, a row
                // with dismissbillid 42 and empposrel 7 is saved with empposrel 0.
                dynamicObject.set("empposrel", 0L);
                updateData.add(dynamicObject);
            }
        }
        // Each list is written only when non-empty, so input that matches nothing makes no save or
        // delete call. The two lists never share a row, so saving before deleting does not change
        // which rows are removed.
        if (!updateData.isEmpty()) {
            DISMISS_RELATION_HELPER.save(updateData.toArray(updateData.toArray(new DynamicObject[0])));
        }
        if (!deleteIds.isEmpty()) {
            // Deletion goes by the collected primary ids, not by empposrel, so only rows chosen in
            // the loop are removed.
            DISMISS_RELATION_HELPER.deleteByFilter(new QFilter[] {new QFilter("id", QCP.in, deleteIds)});
        }
    }

    /**
     * @description 处理任职记录
     * @param empposorgrelIds 人员岗位关系ID
     */
    private void rollbackHandleRelation(List<Long> empposorgrelIds) {
        // Unlike the dismissal pass, rows come from queryRelational and carry only its fixed
        // property list when saved back.
        DynamicObject[] relational = queryRelational(new QFilter("empposrel", QCP.in, empposorgrelIds));
        List<Long> deleteIds = new ArrayList<>(16);
        List<DynamicObject> updateData = new ArrayList<>(16);
        for (DynamicObject dynamicObject : relational) {
            // An appointid of 0 sends the row to deletion; any other value keeps the row with
            // empposrel set to 0, mirroring the dismissal pass.
            Long appointId = dynamicObject.getLong("appointid");
            // 如果是直接任职数据，直接删除，否则更新人员岗位关系
            if (HRObjectUtils.equals(0L, appointId)) {
                deleteIds.add(dynamicObject.getLong("id"));
            } else {
                dynamicObject.set("empposrel", 0L);
                updateData.add(dynamicObject);
            }
        }
        if (!updateData.isEmpty()) {
            RELATIONAL_HELPER.save(updateData.toArray(updateData.toArray(new DynamicObject[0])));
        }
        if (!deleteIds.isEmpty()) {
            RELATIONAL_HELPER.deleteByFilter(new QFilter[] {new QFilter("id", QCP.in, deleteIds)});
        }
    }

    /**
     * @description 加载数据
     * @param qFilter 数据过滤器
     * @return 任职记录数据
     */
    public DynamicObject[] queryRelational(QFilter qFilter) {
        // The property list is fixed here; a caller needing other tdcs_relational fields uses
        // loadRelational instead.
        return RELATIONAL_HELPER
            .load("id,modifier,modifytime,empposrel,appointid,employee,position,job,standardposition,positiontype,ispull", new QFilter[] { qFilter });
    }

    /**
     * @description 加载数据
     * @param qFilter 数据过滤器
     * @return 任职记录数据
     */
    public DynamicObject[] loadRelational(QFilter qFilter) {
        // The empty object is built only to obtain the entity's DynamicObjectType for the load
        // below.
        DynamicObject newDynamicObject = getRelationalEmptyDy();
        // Integer.MAX_VALUE as the limit and a null ordering fetch every matching key, in no
        // defined order.
        List<Object> list = QueryServiceHelper.queryPrimaryKeys("tdcs_relational", new QFilter[] { qFilter }, null,
                Integer.MAX_VALUE);
        return BusinessDataServiceHelper.load(list.toArray(), newDynamicObject.getDynamicObjectType());
    }

    /**
     * @description 获得空数据模型tdcs_relational
     * @return 空数据模型
     */
    public DynamicObject getRelationalEmptyDy() {
        return RELATIONAL_HELPER.generateEmptyDynamicObject();
    }

    /**
     * @description 保存 非空数据模型tdcs_relational
     */
    public void saveRelational(DynamicObject dy) {
        RELATIONAL_HELPER.saveOne(dy);
    }

    /**
     * @description 保存 非空数据模型tdcs_relational
     */
    public void saveRelationals(DynamicObject[] dys) {
        RELATIONAL_HELPER.save(dys);
    }

    /**
     * @description 基于数据模型更新任职记录信息
     * @param tenure 任职记录对象
     */
    public void updateRelational(DynamicObject tenure) {
        RELATIONAL_HELPER.updateDataOne(tenure);
    }

    /**
     * @description 加载数据
     * @param qFilter 数据过滤器
     * @return 免职记录数据
     */
    public DynamicObject[] loadDismissRelation(QFilter qFilter) {
        DynamicObject newDynamicObject = getDismissRelationEmptyDy();
        // Same key-query-then-load pattern as loadRelational, over tdcs_dismissrelation.
        List<Object> list = QueryServiceHelper.queryPrimaryKeys("tdcs_dismissrelation", new QFilter[] { qFilter },
            null, Integer.MAX_VALUE);
        return BusinessDataServiceHelper.load(list.toArray(), newDynamicObject.getDynamicObjectType());
    }

    /**
    * @description 获得空数据模型 tdcs_dismissrelation
    * @return 空数据模型
    */
    public DynamicObject getDismissRelationEmptyDy() {
        return DISMISS_RELATION_HELPER.generateEmptyDynamicObject();
    }

    /**
    * @description 保存 tdcs_dismissrelation
    * @param dys 免职记录数据模型
    */
    public void saveDismissRelations(DynamicObject[] dys) {
        DISMISS_RELATION_HELPER.save(dys);
    }

    /**
     * @description 基于数据模型更新免职记录信息
     * @param tenure 免职记录对象
     */
    public void updateDismissRelation(DynamicObject tenure) {
        DISMISS_RELATION_HELPER.updateDataOne(tenure);
    }
}
