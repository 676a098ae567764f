/*
 * Static query helpers over job entities: grade schemes, grades, level schemes, levels, standard
 * jobs and job schemes. Each call creates a new HRBaseServiceHelper bound to one entity number, so
 * calls share no state. Grade and level lookups filter on datastatus 1 and iscurrentversion 1, and
 * add enable 1 unless disabled rows are requested. The single-scheme lookups sort by sequence,
 * while the multi-scheme variants group rows by scheme id. queryJobScm and getJobIdByPermFilter
 * narrow their results by organisation permission when userId is not 0.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.job;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.application.service.PermissionApplicationService;

public class IJobRepository {
    private static final Log LOG = LogFactory.getLog(IJobRepository.class);

    /**
     * 查询职级方案
     *
     * @param qFilter 过滤条件
     * @return 职级方案
     */
    public static DynamicObject queryJobScmByFilter(QFilter[] qFilter) {
        // Only the id property is selected, so the returned object carries no other scheme fields.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_jobgradescmhr");
        return hrBaseServiceHelper.queryOne("id", qFilter);
    }

    /**
     * 根据职级方案查询职级
     * @param jobGradeScmId 职级方案id
     * @return 职级动态对象数组
     */
    public static DynamicObject[] queryJobGradeByScmId(long jobGradeScmId) {
        // Matches grades whose jobgradescm base data includes the scheme id. Rows must also have
        // datastatus 1, iscurrentversion 1 and enable 1.
        QFilter filter = new QFilter("jobgradescm.fbasedataid.id", "=", jobGradeScmId)
            .and("datastatus", "=", "1")
            .and("iscurrentversion", "=", "1").and("enable", "=", "1");
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_jobgradehr");
        // Rows are sorted by jobgradeseq ascending, so index 0 holds the grade with the lowest
        // sequence.
        return hrBaseServiceHelper
            .queryOriginalArray("id,boid,name,jobgradeseq,jobgradescm.fbasedataid.id", new QFilter[] {filter}, "jobgradeseq asc");
    }

    /**
     * query Jobgrade by jobgrade scm ID
     * @param jobGradeScmId the jobgrade scm ID
     * @param includeDisabled is disabled included
     */
    public static DynamicObject[] queryJobGradeByScmId(long jobGradeScmId, boolean includeDisabled) {
        // Same filter as the single-argument overload except the enable condition. That condition
        // is added only when includeDisabled is false; with true, disabled grades appear in
        // sequence order alongside enabled ones.
        QFilter filter = new QFilter("jobgradescm.fbasedataid.id", "=", jobGradeScmId)
            .and("datastatus", "=", "1")
            .and("iscurrentversion", "=", "1");
        if (!includeDisabled) {
            filter = filter.and("enable", "=", "1");
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_jobgradehr");
        return hrBaseServiceHelper.queryOriginalArray("id,boid,name,jobgradeseq,jobgradescm.fbasedataid.id",
            new QFilter[] {filter}, "jobgradeseq asc");
    }

    /**
     * query Jobgrade by jobgrade scm IDs
     * @param jobGradeScmIds the jobgrade scm IDs
     * @return Map<jobgrade scm's id,List<jobgrade DynamicObject>>
     */
    public static Map<Long, List<DynamicObject>> queryJobGradeByScmIds(List<Long> jobGradeScmIds) {
        // A null or empty id list returns an empty mutable map without querying.
        if (CollectionUtils.isEmpty(jobGradeScmIds)) {
            return Maps.newHashMapWithExpectedSize(16);
        }

        QFilter filter = new QFilter("jobgradescm.fbasedataid.id", "in", jobGradeScmIds)
            .and("datastatus", "=", "1")
            .and("iscurrentversion", "=", "1")
            .and("enable", "=", "1");
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_jobgradehr");
        // No sort order is given, so within each group the grades are in query order, unlike the
        // sorted single-scheme variants.
        DynamicObject[] jobGradeDys = hrBaseServiceHelper.queryOriginalArray(
            "id,boid,name,jobgradeseq,jobgradescm.fbasedataid.id", new QFilter[] {filter
            });
        if (HRArrayUtils.isEmpty(jobGradeDys)) {
            return Maps.newHashMapWithExpectedSize(16);
        }

        // Each grade is grouped under the scheme id read back from the selected
        // jobgradescm.fbasedataid.id field. For example, grades A and B under scheme 5 and grade C
        // under scheme 7 give {5=[A,B], 7=[C]}. A scheme with no matching grades is left out of
        // the map rather than mapped to an empty list.
        return Arrays.stream(jobGradeDys).collect(Collectors.groupingBy(dy -> dy.getLong("jobgradescm.fbasedataid.id")));
    }

    /**
     * query JobLevel by joblevel scm ID
     * @param jobLevelScmId the joblevel scm ID
     */
    public static DynamicObject[] queryJobLevelByScmId(long jobLevelScmId) {
        // Works like the grade lookup but on hbjm_joblevelhr with joblevelscm. Only id, boid, name
        // and joblevelseq are selected, so these objects do not carry the scheme id.
        QFilter filter = new QFilter("joblevelscm.fbasedataid.id", "=", jobLevelScmId)
            .and("datastatus", "=", "1")
            .and("iscurrentversion", "=", "1").and("enable", "=", "1");
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_joblevelhr");
        return hrBaseServiceHelper.queryOriginalArray("id,boid,name,joblevelseq", new QFilter[] {filter}, "joblevelseq asc");
    }

    /**
     * query JobLevel by joblevel scm ID
     * @param jobLevelScmId the joblevel scm ID
     * @param includeDisabled is disabled include
     */
    public static DynamicObject[] queryJobLevelByScmId(long jobLevelScmId, boolean includeDisabled) {
        QFilter filter = new QFilter("joblevelscm.fbasedataid.id", "=", jobLevelScmId)
            .and("datastatus", "=", "1")
            .and("iscurrentversion", "=", "1");
        // The enable condition is added only when disabled levels are excluded.
        if (!includeDisabled) {
            filter = filter.and("enable", "=", "1");
        }
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_joblevelhr");
        return hrBaseServiceHelper.queryOriginalArray("id,boid,name,joblevelseq", new QFilter[] {filter}, "joblevelseq asc");
    }

    /**
     * query JobLevel by joblevel scm IDs
     * @param jobLevelScmIds the joblevel scm IDs
     * @return Map<joblevel scm's id,List<JobLevel DynamicObject>>
     */
    public static Map<Long, List<DynamicObject>> queryJobLevelByScmIds(List<Long> jobLevelScmIds) {
        if (CollectionUtils.isEmpty(jobLevelScmIds)) {
            return Maps.newHashMapWithExpectedSize(16);
        }

        QFilter filter = new QFilter("joblevelscm.fbasedataid.id", "in", jobLevelScmIds)
            .and("datastatus", "=", "1")
            .and("iscurrentversion", "=", "1").and("enable", "=", "1");
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_joblevelhr");
        DynamicObject[] jobLevelDys = hrBaseServiceHelper.queryOriginalArray(
            "id,boid,name,joblevelseq,joblevelscm.fbasedataid.id", new QFilter[] {filter
            });
        // An empty result streams into an empty map, which gives the same outcome as the explicit
        // empty check in queryJobGradeByScmIds.
        return Arrays.stream(jobLevelDys)
            .collect(Collectors.groupingBy(dy -> dy.getLong("joblevelscm.fbasedataid.id")));
    }

    /**
     * 标准岗位版本
     *
     * @param qFilter 过滤条件
     * @return 标准岗位
     */
    public static DynamicObject[] queryJobByFilter(QFilter[] qFilter,String properties) {
        HRBaseServiceHelper jobServiceHelper = new HRBaseServiceHelper("hbjm_jobhr");
        // When properties is empty, whole objects are loaded through loadDynamicObjectArray.
        // Otherwise only the listed properties are queried, and other fields are not available on
        // the results.
        if (HRStringUtils.isEmpty(properties)) {
            return jobServiceHelper.loadDynamicObjectArray(qFilter);
        }
        return jobServiceHelper.query(properties, qFilter);
    }

    /**
     * 判断是否存在standrdjob
     */
    public static boolean existsJobByFilter(QFilter[] qFilter) {
        HRBaseServiceHelper jobServiceHelper = new HRBaseServiceHelper("hbjm_jobhr");
        // Only checks whether a matching row exists; no rows are loaded.
        return jobServiceHelper.isExists(qFilter);
    }

    /**
     * 查询职务方案
     */
    public static DynamicObject queryJobLevelScmByFilter(QFilter[] qFilter) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbjm_joblevelscmhr");
        // As in queryJobScmByFilter, only id is selected.
        return hrBaseServiceHelper.queryOne("id", qFilter);
    }

    /**
     * 根据查询条件查询职级版本
     * @return DynamicObject[]
     */
    public static DynamicObject[] queryJobGradehrByFilter(String properties,QFilter[] qFilter) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobgradehr");
        // Same rule as queryJobByFilter: empty properties load whole grade version objects,
        // otherwise only the listed properties are queried.
        if (HRStringUtils.isEmpty(properties)) {
            return serviceHelper.loadDynamicObjectArray(qFilter);
        }
        return serviceHelper.query(properties, qFilter);
    }


    /**
     * 根据查询条件查询职务版本
     * @return DynamicObject[]
     */
    public static DynamicObject[] queryJobLevelhrByFilter(String properties,QFilter[] qFilter) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_joblevelhr");
        if (HRStringUtils.isEmpty(properties)) {
            return serviceHelper.loadDynamicObjectArray(qFilter);
        }
        return serviceHelper.query(properties, qFilter);
    }

    /**
     * Returns id, name and enable of job schemes, sorted by orderCondition. isShowDisable must not
     * be null because it is unboxed: true keeps every row whose enable is not "10", false keeps
     * only enable "1". A userId of 0 skips permission filtering; any other value needs a non-null
     * orgId.
     */
    public static DynamicObject[] queryJobScm(Long userId, List<Long> orgId, Boolean isShowDisable, String orderCondition) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobscmhr");
        QFilter   enableFilter;
        if (isShowDisable) {
            enableFilter = new QFilter("enable", "!=", "10");//启用状态
        } else {
            enableFilter = new QFilter("enable", "=", "1");
        }
        if(userId != 0) {
            // The organisation ids are written out as a string and parsed back by fastjson, so
            // every element is read again as a Long.
            List<Long> newOrgId = JSONArray.parseArray(orgId.toString(), Long.class);
            // A filter built from the given organisation ids is tried first. Only when it is null
            // does the code fall back to the user's permitted organisations for the hjm app on
            // hbjm_jobscmhr.
            QFilter    permOrgFilter = PermissionApplicationService.assembleFilterByOr("hbjm_jobscmhr",
                    newOrgId);
            if (permOrgFilter == null) {
                permOrgFilter = PermissionApplicationService.getPermOrgs(userId, "hjm", "hbjm_jobscmhr");
            }
            // If neither source gives a filter, the query runs with the enable condition alone and
            // this is only logged.
            if (permOrgFilter != null) {
                enableFilter.and(permOrgFilter);
            } else {
                LOG.info("JobScmRepository#JobScm'perm is null");
            }
        }
        return serviceHelper.queryOriginalArray("id,name,enable", new QFilter[] {enableFilter}, orderCondition);
    }

    /**
     * Loads full current-version objects from hbjm_jobhr. When userId is not 0, results are
     * narrowed by the same two-step organisation permission lookup as queryJobScm.
     */
    public static DynamicObject[] getJobIdByPermFilter(long userId, List<Long> orgId) {
        QFilter   enableFilter = new QFilter("iscurrentversion", "=", "1");
        //按组织权限过滤数据
        if(userId != 0) {
            List<Long> newOrgId = JSONArray.parseArray(orgId.toString(), Long.class);
            QFilter    permOrgFilter = PermissionApplicationService.assembleFilterByOr("hbjm_jobscmhr",
                    newOrgId);
            if (permOrgFilter == null) {
                permOrgFilter = PermissionApplicationService.getPermOrgs(userId, "hjm", "hbjm_jobscmhr");
            }
            // Unlike queryJobScm, a missing permission filter is not logged; the query then
            // returns every current version.
            if (permOrgFilter != null) {
                enableFilter.and(permOrgFilter);
            }
        }
        HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create("hbjm_jobhr");
        return serviceHelper.loadDynamicObjectArray(new QFilter[] {enableFilter});

    }
}
