/*
 * Static query helpers for reserve talents, talent pools, entry and exit pool bills and pool
 * types, each backed by one HRBaseServiceHelper bound to an entity number. Most methods turn ids,
 * bill numbers or pool ids into QFilter arrays, often adding an in-pool or out-of-pool status
 * condition. setReserveTalentF7Filter ties the rest together for the F7 selector. It fetches a
 * data rule, rewrites it through replaceFilter, restricts the pool tree to pools in the user's
 * permitted orgs, and then pushes the filters into the event. poolPermChange forwards pool ids to
 * a remote service and never throws to its caller.
 */
package kd.tdc.tdcs.bussiness.domain.talentpool;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.application.service.PermissionApplicationService;
import kd.tdc.tdcs.enums.talentpool.InPoolStatusEnum;

public class TalentPoolQueryHelper {

    /**
     * Helpers are created once at class load and shared by all static methods; each is bound to a
     * single entity, so a method's entity is fixed by the helper it uses.
     */
    private static final Log LOG = LogFactory.getLog(TalentPoolQueryHelper.class);
    private static final HRBaseServiceHelper RESERVE_TALENT_HELPER = new HRBaseServiceHelper("tdcs_reservetalent");
    private static final HRBaseServiceHelper TALENT_POOL_HELPER = new HRBaseServiceHelper("tdcs_talentpool");
    private static final HRBaseServiceHelper ENTRY_EXIT_POOL_HELPER = new HRBaseServiceHelper("talp_entryexitpoolbase");
    private static final HRBaseServiceHelper POOL_TYPE_HELPER = new HRBaseServiceHelper("tdcs_talentpooltype");

    public static DynamicObject queryOneReserveTalentById(String selectFields, Object reserveTalentId) {
        return RESERVE_TALENT_HELPER.queryOriginalOne(selectFields, reserveTalentId);
    }

    /**
     * The data rule filter is always placed next to the pool condition, so it is applied to every
     * result.
     */
    public static DynamicObject[] queryReserveTalentByPoolIds(String selectFields, List<Long> poolIds, QFilter dataRuleFilter) {
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectFields, new QFilter[]{new QFilter("talentpool", "in", poolIds), dataRuleFilter});
    }

    /**
     * Only inpooltime is selected, so the returned object carries just that field besides the key.
     */
    public static DynamicObject queryReserveTalentByIntoBillNo(String intoBillNo) {
        return RESERVE_TALENT_HELPER.queryOriginalOne("inpooltime", new QFilter[]{new QFilter("intobillno", "=", intoBillNo)});
    }

    public static DynamicObject[] queryReserveTalentByPkValue(String selectFields, List<Object> pkValues) {
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectFields, new QFilter[]{new QFilter("id", "in", pkValues)});
    }

    public static DynamicObject[] queryReserveTalentByIds(String selectFields, List<Long> ids) {
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectFields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    public static DynamicObject[] queryTalentPoolInfoByIds(String selectFields, List<Long> ids) {
        return TALENT_POOL_HELPER.queryOriginalArray(selectFields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    /**
     * Unlike the other single-record lookups here, this one uses queryOne rather than
     * queryOriginalOne.
     */
    public static DynamicObject queryTalentPoolById(String selectFields, Long id) {
        return TALENT_POOL_HELPER.queryOne(selectFields, id);
    }


    /**
     * Any exception from the remote call is logged and swallowed, so a caller cannot tell whether
     * the permission change was applied.
     */
    public static void poolPermChange(List<Long> poolIds) {
        try {
            LOG.info("poolPermChange###poolIds:{},", poolIds);
            HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService", "poolPermChange", new Object[]{poolIds});
        } catch (Exception exception) {
            LOG.error("poolPermChange###exception", exception);
        }
    }

    public static DynamicObject queryOriginalOneByBillNo(String selectField, String billNo) {
        return ENTRY_EXIT_POOL_HELPER.queryOriginalOne(selectField, new QFilter[]{new QFilter("billno", "=", billNo)});
    }

    /**
     * Returns true only when the employee has a record in this pool that is currently in the
     * in-pool status; out-of-pool records in the same pool do not count.
     */
    public static boolean isExistsInPoolReserveTalent(long talentPoolId, long employeeId) {
        return RESERVE_TALENT_HELPER.isExists(new QFilter[]{new QFilter("employee", "=", employeeId),
                new QFilter("talentpool", "=", talentPoolId),
                new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus())});
    }


    /**
     * A missing id and an in-pool record both give false, because the id and the out-of-pool
     * status must match together.
     */
    public static boolean reserveTalentIsOutPool(long reserveTalentId) {
        return RESERVE_TALENT_HELPER.isExists(new QFilter[]{new QFilter("id", "=", reserveTalentId),
                new QFilter("inpoolstatus", "=", InPoolStatusEnum.OUT_POOL.getStatus())});
    }

    /**
     * 判断人才启是否到达人数上限
     * 1.若不限制人数则返回false表示未满。
     * 2.若tdcs_talentpool不存在该单据退出也返回false
     *
     * @param talentPoolId 人才池id
     * @return
     */
    public static boolean poolIsFull(long talentPoolId) {
        DynamicObject dy = TALENT_POOL_HELPER.queryOriginalOne("islimitpersonnum,personnumlimit,inpoolnum", talentPoolId);
        if (Objects.isNull(dy)) {
            return false;
        }
        String isLimitPersonNum = dy.getString("islimitpersonnum");
        // Only the flag value "1" turns the limit on; any other value counts as unlimited. For
        // example, limit 50 with 50 in the pool gives true, and 49 gives false.
        if (HRStringUtils.equals(isLimitPersonNum, "1")) {
            int personNumLimit = dy.getInt("personnumlimit");
            int inPoolNum = dy.getInt("inpoolnum");
            return personNumLimit <= inPoolNum;
        } else {
            return false;
        }
    }

    /**
     * The recommend ids are matched against entry rows, so a reserve talent is returned if any of
     * its rows carries one of the ids and it is still in the pool.
     */
    public static DynamicObject[] queryInPoolReserveTalentByRecommendIds(String selectFields, Set<Long> inPoolRecommendIds) {
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectFields, new QFilter[]{
                new QFilter("entryentity.recommendid", "in", inPoolRecommendIds),
                new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus())
        });
    }

    /**
     * Combines the org's base data filter with enable = "1"; an empty result gives a new empty
     * list rather than null.
     */
    public static List<Long> queryPoolIds(Long orgId) {
        QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("tdcs_talentpool", orgId);
        DynamicObject[] poolData = TALENT_POOL_HELPER.query("id", new QFilter[]{baseDataFilter, new QFilter("enable", "=", "1")});
        if (HRArrayUtils.isEmpty(poolData)) {
            return Lists.newArrayList();
        }
        return Arrays.stream(poolData).map(item -> item.getLong("id")).collect(Collectors.toList());
    }

    /**
     * Same as queryPoolIds, with the caller's data rule filter added to the conditions.
     */
    public static List<Long> queryPoolIdsByDataRuleFilter(Long orgId, QFilter dataRuleFilter) {
        QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter("tdcs_talentpool", orgId);
        DynamicObject[] poolData = TALENT_POOL_HELPER.query("id", new QFilter[]{baseDataFilter, dataRuleFilter, new QFilter("enable", "=", "1")});
        if (HRArrayUtils.isEmpty(poolData)) {
            return Lists.newArrayList();
        }
        return Arrays.stream(poolData).map(item -> item.getLong("id")).collect(Collectors.toList());
    }

    public static DynamicObject[] queryInPoolReserveTalentByPoolIds(String selectFields, List<Long> poolIds) {
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectFields, new QFilter[]{new QFilter("talentpool", "in", poolIds),
                new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus())});
    }

    public static DynamicObject[] queryReserveTalentByDataRuleQFilter(String selectFields, long orgId, List<Long> poolIds, QFilter dataRuleFilter) {
        List<QFilter> qFilters = Lists.newArrayList();
        // When poolIds is empty the pool condition is dropped, so the query covers every in-pool
        // talent of the org that the data rule allows.
        if (!CollectionUtils.isEmpty(poolIds)) {
            qFilters.add(new QFilter("talentpool", "in", poolIds));
        }
        Collections.addAll(qFilters, new QFilter[]{new QFilter("org", "=", orgId), dataRuleFilter,
                new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus())});
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectFields, qFilters.toArray(new QFilter[0]));
    }

    public static DynamicObject[] queryOutPoolReserveTalentByPoolIds(String selectFields, List<Long> poolIds) {
        return RESERVE_TALENT_HELPER.queryOriginalArray(selectFields, new QFilter[]{new QFilter("talentpool", "in", poolIds),
                new QFilter("inpoolstatus", "=", InPoolStatusEnum.OUT_POOL.getStatus())});
    }


    public static int countInPoolTalentByPoolId(long poolId) {
        return RESERVE_TALENT_HELPER.count("tdcs_reservetalent", new QFilter[]{
                new QFilter("talentpool", "=", poolId),
                new QFilter("inpoolstatus", "=", InPoolStatusEnum.IN_POOL.getStatus())
        });
    }

    public static DynamicObject[] queryNameByTypeAndIds(String helperFormId, Set<Long> typeIds) {
        // Only the two pool type form ids are queried; any other id returns an empty array without
        // touching the database.
        if ("tdcs_intopooltype".equals(helperFormId) || "tdcs_outofpooltype".equals(helperFormId)) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper(helperFormId);
            return helper.queryOriginalArray("id,name", new QFilter[]{new QFilter("id", "in", typeIds)});
        }
        return new DynamicObject[]{};
    }

    public static DynamicObject queryPoolTypeById(String selectField, long id) {
        return POOL_TYPE_HELPER.queryOriginalOne(selectField, id);
    }

    public static DynamicObject[] queryPoolByTypeIds(String selectField, List<Long> typeIds, List<Long> orgIds) {
        // Pools are matched by their group field, and the org base data filter is added only when
        // orgIds is non-empty.
        List<QFilter> qFilters = Lists.newArrayList(new QFilter[]{new QFilter("group", "in", typeIds)});
        if (!CollectionUtils.isEmpty(orgIds)) {
            qFilters.add(BaseDataServiceHelper.getBaseDataFilter("tdcs_talentpool", orgIds,true));
        }
        return TALENT_POOL_HELPER.queryOriginalArray(selectField, qFilters.toArray(new QFilter[0]));
    }

    public static DynamicObject[] queryPoolByFilters(String selectField, List<QFilter> qFilters, List<Long> orgIds) {
        // The org filter is appended to the caller's own list, so the caller sees its list grow
        // after the call.
        if (!CollectionUtils.isEmpty(orgIds)) {
            qFilters.add(BaseDataServiceHelper.getBaseDataFilter("tdcs_talentpool", orgIds,true));
        }
        return TALENT_POOL_HELPER.queryOriginalArray(selectField, qFilters.toArray(new QFilter[0]));
    }

    /**
     * 包括下级人才池：申请管理员组织下级 和 包括下级
     *
     * @return 应用到的所有人才池
     */
    public static DynamicObject[] includeLowLevelPools() {
        // Two queries are made. The first finds pools that have at least one entry row flagged
        // includelowlevel, and the second reloads those pools by id so that all their entry rows
        // come back, not only the flagged ones.
        DynamicObject[] poolDys = TALENT_POOL_HELPER.query("id", new QFilter[]{new QFilter("entryentity.includelowlevel", "=", "1")});
        if (HRArrayUtils.isNotEmpty(poolDys)) {
            Set<Long> poolIds = Arrays.stream(poolDys).map(item -> item.getLong("id")).collect(Collectors.toSet());
            return TALENT_POOL_HELPER.query("id,entryentity,entryentity.applyadminorg,entryentity.includelowlevel",
                    new QFilter[]{new QFilter("id", "in", poolIds)});
        }
        return new DynamicObject[]{};
    }

    public static void setReserveTalentF7Filter(BeforeF7SelectEvent event) {
        List<QFilter> treeFilterList = Lists.newArrayList();
        // 1.数据规则
        QFilter listQFilter = PermissionApplicationService.getDataRule("3=0WAUGB+EOW", "tdcs_reservetalent", "47150e89000000ac");
        // replaceFilter rewrites listQFilter's properties in place and also fills treeFilterList,
        // so listQFilter must not be used before this call.
        replaceFilter(listQFilter, treeFilterList);

        DynamicObject[] poolDys = null;
        // The tree is narrowed only when the data rule referred to talentpool properties.
        // queryPoolByFilters also appends the org filter to treeFilterList here.
        if (HRCollUtil.isNotEmpty(treeFilterList)) {
            // 2.范围权限
            poolDys = TalentPoolQueryHelper.queryPoolByFilters("id", treeFilterList, getOrgIds());

            List<Long> poolIds = Arrays.stream(poolDys).map(item -> item.getLong("id")).collect(Collectors.toList());
            // The ids of pools that pass both the rule and the org scope are added last, limiting
            // the tree to exactly those pools.
            treeFilterList.add(new QFilter("id", "in", poolIds));
        }
        if (Objects.nonNull(listQFilter)) {
            // The rewritten rule, whose talentpool. prefix is now group., filters the list records
            // themselves.
            event.getCustomQFilters().add(listQFilter);
        }
        if (HRCollUtil.isNotEmpty(treeFilterList)) {
            ListShowParameter lsp = (ListShowParameter) event.getFormShowParameter();
            lsp.getTreeFilterParameter().getQFilters().addAll(treeFilterList);
        }
    }

    /**
     * Walks the filter and its nests recursively. For example, "talentpool.number in X" adds
     * "number in X" to the tree filters and becomes "group.number", while "group.name" becomes
     * "groupid.name". The branches are exclusive, so a property rewritten to group. is not turned
     * into groupid. in the same call, and replace changes every occurrence of the text, not just
     * the prefix.
     */
    private static void replaceFilter(QFilter dataRuleFilter, List<QFilter> treeFilterList) {
        if (Objects.isNull(dataRuleFilter)) {
            return;
        }
        String property = dataRuleFilter.getProperty();
        if (property.startsWith("talentpool.")) {
            treeFilterList.add(new QFilter(property.replace("talentpool.", ""), "in", dataRuleFilter.getValue()));
            dataRuleFilter.setProperty(property.replace("talentpool.", "group."));
        } else if(property.startsWith("group.")){
            dataRuleFilter.setProperty(property.replace("group.","groupid."));
        }
        List<QFilter.QFilterNest> nests = dataRuleFilter.getNests(true);
        if (HRCollUtil.isNotEmpty(nests)) {
            for (QFilter.QFilterNest nest : nests) {
                QFilter filter = nest.getFilter();
                if (Objects.isNull(filter)) {
                    // A nest with no filter ends the whole walk at this level, so any nests after
                    // it are left as they were.
                    return;
                }
                replaceFilter(filter, treeFilterList);
            }
        }
    }

    private static List<Long> getOrgIds() {
        long currUserId = RequestContext.get().getCurrUserId();
        // Gets the orgs the current user holds permission on for the reserve talent entity, using
        // the same app and permission item arguments as the data rule above.
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(currUserId, "34",
                "3=0WAUGB+EOW", "tdcs_reservetalent", "47150e89000000ac", true);
        return hasPermOrgResult.getHasPermOrgs();
    }
}
