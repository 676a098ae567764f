/*
 * Builds JobLevelGradeRangeInfo objects for job ids by combining remote services with repository
 * queries. Ids go to the remote job level/grade service in batches of at most 500. For each
 * successful batch, two more remote calls fetch level and grade ranges keyed by jobBoId at the
 * current date. Each returned job record is filled first from its own RPC data: scheme ids, plus
 * the first non-empty range list by job, class, family or scheme. It is then filled from the
 * per-job API ranges, with disabled levels and grades dropped by reading the enable field through
 * IJobRepository. No state is kept besides the logger.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.job.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.dto.JobLevelGradeRangeInfo;
import kd.tdc.tdcs.bussiness.infrastructure.client.job.IJobRepository;
import kd.tdc.tdcs.bussiness.infrastructure.client.job.service.IJobService;

public class JobServiceImpl implements IJobService {
    /**
     * Shared by all methods: batch sizes, job ids and names are logged at info, and failed or
     * empty remote responses at error, without throwing.
     */
    private static final Log LOGGER = LogFactory.getLog(JobServiceImpl.class);


    @Override
    public JobLevelGradeRangeInfo getJobLevelGradeRangeInfoByJobId(Long jobBoid) {
        // Wraps the id in a one-element list and reuses the batch path, so the result is null when
        // no record was built for that id, for instance when the service marks the job as not
        // existing.
        return getJobLevelGradeRangeInfoByJobIds(Lists.newArrayList(jobBoid)).get(jobBoid);
    }

    @Override
    public DynamicObject[] getJobGradesByJobGradesIds(Set<Long> jobGradeIds) {
        // Selects enable alongside the identifying fields because filterDisabledJobGrades reads it
        // from every returned row; an id with no matching row yields no element.
        return IJobRepository.queryJobGradehrByFilter("id,number,jobgradeseq,entryboid,enable",
                new QFilter[]{new QFilter("id", "in", jobGradeIds)});
    }

    /**
     * Same query as getJobLevelsByJobLevelsIds plus the enable field; filterDisabledJobLevels
     * depends on this variant, so its field list must keep enable.
     */
    @Override
    public DynamicObject[] getJobLevelsByJobLevelIds(Set<Long> jobLevelIds) {
        //查询职级中表信息
        return IJobRepository.queryJobLevelhrByFilter("id,number,joblevelseq,entryboid,enable",
                new QFilter[]{new QFilter("id", "in", jobLevelIds)});
    }

    /**
     * Omits enable, so callers must not read enable from these rows; filterDisabledJobLevels uses
     * getJobLevelsByJobLevelIds instead.
     */
    @Override
    public DynamicObject[] getJobLevelsByJobLevelsIds(Set<Long> jobLevelIds) {
        //查询职级中表信息
        return IJobRepository.queryJobLevelhrByFilter("id,number,joblevelseq,entryboid",
                new QFilter[]{new QFilter("id", "in", jobLevelIds)});
    }

    @Override
    public Map<Long, JobLevelGradeRangeInfo> getJobLevelGradeRangeInfoByJobIds(List<Long> jobBoids) {
        // Empty input returns an immutable empty map and makes no remote call.
        if (CollectionUtils.isEmpty(jobBoids)) {
            return Collections.emptyMap();
        }
        LOGGER.info("jobBoids.size():{}", jobBoids.size());
        // Sized for one entry per requested id; jobs that fail or are missing simply leave no
        // entry, so the map can be smaller than the input.
        Map<Long, JobLevelGradeRangeInfo> resultMap = Maps.newHashMapWithExpectedSize(jobBoids.size());

        //按每批500条分批调用接口
        int partitionLength = 500;
        List<List<Long>> jobIdParts = new ArrayList<>(16);
        // More than 500 ids are cut into consecutive batches, e.g. 1201 ids give batches of 500,
        // 500 and 201; up to 500 ids go as one batch holding the caller's list itself.
        if (jobBoids.size() > partitionLength) {
            jobIdParts = Lists.partition(jobBoids, partitionLength);
        } else {
            jobIdParts.add(jobBoids);
        }
        for (List<Long> jobIds : jobIdParts) {
            // One remote call per batch; the response is read as a map whose code, data and ErrMsg
            // keys drive the branches below.
            Map<String, Object> responseMap =
                    (Map) HRMServiceHelper.invokeHRMPService("hbjm", "IHBJMJobLevelGradeService",
                            "getAllJobLevelGradeRangeInfoByJobVersionId", new Object[]{jobIds});
            // Any code other than 200 only logs the error, so every job in this batch is left out
            // of the result while later batches still run.
            if (!HRStringUtils.equals("200", responseMap.get("code").toString())) {
                LOGGER.error("getJobLevelGradeRangeInfoByJobIds fail! {}", responseMap.get("ErrMsg"));
            } else {
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) responseMap.get("data");
                // A 200 response with null or empty data is logged the same way and contributes
                // nothing, and the two range lookups below are skipped for this batch.
                if (dataList == null || dataList.size() == 0) {
                    LOGGER.error("getJobLevelGradeRangeInfoByJobIds data is empty! {}", responseMap.get("ErrMsg"));
                } else {
                    // Both range lookups run once per batch, each with its own current date,
                    // before the records are walked, so each record then needs only a map lookup
                    // by its jobId.
                    Map<Long, Map<String, Object>> gradeResult = queryJobGradeRangeByJobBoIds(jobIds, new Date());
                    Map<Long, Map<String, Object>> levelResult = queryJobLevelRangeByJobBoIds(jobIds, new Date());
                    for (Map<String, Object> data : dataList) {
                        // A record counts only when both success and exist read as true; any other
                        // text, including a missing-value string, skips it with an error log.
                        if (Boolean.parseBoolean(data.get("success").toString())
                                && Boolean.parseBoolean(data.get("exist").toString())) {
                            JobLevelGradeRangeInfo jobLevelGradeRangeInfo = new JobLevelGradeRangeInfo();
                            jobLevelGradeRangeInfo.setJobNumber((String) data.get("jobNumber"));
                            jobLevelGradeRangeInfo.setJobName((ILocaleString) data.get("jobName"));
                            LOGGER.info("jobName:{}", jobLevelGradeRangeInfo.getJobName());
                            jobLevelGradeRangeInfo.setCreateOrg((DynamicObject) data.get("createOrg"));
                            // Only the first scheme entry's fbasedataid is kept; an empty
                            // collection leaves the scheme null.
                            DynamicObjectCollection jobscms = (DynamicObjectCollection) data.get("jobscms");
                            //多个职位体系获取第一个
                            jobLevelGradeRangeInfo
                                    .setJobscm(HRCollUtil.isEmpty(jobscms) ? null : jobscms.get(0).getDynamicObject("fbasedataid"));
                            jobLevelGradeRangeInfo.setJobseq((DynamicObject) data.get("jobseq"));
                            jobLevelGradeRangeInfo.setJobfamily((DynamicObject) data.get("jobfamily"));
                            jobLevelGradeRangeInfo.setJobclass((DynamicObject) data.get("jobclass"));
                            // The key stored in the result is this jobId from the response record,
                            // not the requested id, so lookups by requested id rely on the service
                            // echoing it back.
                            long jobId = Long.parseLong(data.get("jobId").toString());
                            jobLevelGradeRangeInfo.setJobId(jobId);
                            LOGGER.info("jobId:{}", jobId);

                            //查询职级/职等的所有范围:层级，层级+职等，职等
                            putJobLevelGradeRangesAndScmToMap(data, jobLevelGradeRangeInfo);

                            // 调API
                            setJobLevelGradeRangesAndScmToMap(gradeResult, levelResult, jobLevelGradeRangeInfo);

                            // Stored only after both fillers ran.
                            // putJobLevelGradeRangesAndScmToMap sets scheme ids from the RPC
                            // record, then setJobLevelGradeRangesAndScmToMap overwrites them with
                            // the API values (0 when absent), so swapping the two calls changes
                            // which scheme ids survive. A later record with the same jobId
                            // replaces an earlier one.
                            resultMap.put(jobId, jobLevelGradeRangeInfo);
                        } else {
                            LOGGER.error("cannot find data");
                        }
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * Looks up this job's entries in the per-job level and grade maps. Defaults each scheme id to
     * 0L and each range list to null when absent, drops disabled entries, and writes both to the
     * info object. It always calls the scheme-id setters, so it overrides whatever
     * putJobLevelGradeRangesAndScmToMap stored.
     */
    private void setJobLevelGradeRangesAndScmToMap(Map<Long, Map<String, Object>> gradeResult,
                                                   Map<Long, Map<String, Object>> levelResult,
                                                   JobLevelGradeRangeInfo jobLevelGradeRangeInfo) {
        long joid = jobLevelGradeRangeInfo.getJobId();
        // Held as Object so the raw map value can be assigned directly; the cast at the setter
        // expects the service to supply a Long.
        Object joblevelScmid = 0L;
        List<Map<String, Object>> jobLevelRange = null;
        if (HRMapUtils.isNotEmpty(levelResult)) {
            Map<String, Object> levelMap = levelResult.get(joid);
            if (HRMapUtils.isNotEmpty(levelMap)) {
                // Example: {jobLevelScmId=42, jobLevelRange=[...]} gives scheme 42 and that list;
                // a map without jobLevelScmId keeps 0L, and one without jobLevelRange leaves the
                // list null.
                joblevelScmid = null != levelMap.get("jobLevelScmId") ? levelMap.get("jobLevelScmId") : joblevelScmid;
                jobLevelRange = null != levelMap.get("jobLevelRange")
                        ? (List<Map<String, Object>>) levelMap.get("jobLevelRange")
                        : null;
            }
        }

        //过滤掉无效职级
        jobLevelRange = filterDisabledJobLevels(jobLevelRange);
        jobLevelGradeRangeInfo.setJoblevelScmid((Long) joblevelScmid);
        jobLevelGradeRangeInfo.setJoblevelRangesList(jobLevelRange);

        // Same defaults as the level side: 0L scheme id and null range when the job has no grade
        // entry or the grade map is empty.
        Object jobgradeScmid = 0L;
        List<Map<String, Object>> jobGradeRange = null;
        if (HRMapUtils.isNotEmpty(gradeResult)) {
            Map<String, Object> gradeMap = gradeResult.get(joid);
            if (HRMapUtils.isNotEmpty(gradeMap)) {
                jobgradeScmid = null != gradeMap.get("jobGradeScmId") ? gradeMap.get("jobGradeScmId") : jobgradeScmid;
                jobGradeRange = null != gradeMap.get("jobGradeRange")
                        ? (List<Map<String, Object>>) gradeMap.get("jobGradeRange")
                        : null;
            }
        }

        //过滤掉无效职等
        jobGradeRange = filterDisabledJobGrades(jobGradeRange);

        jobLevelGradeRangeInfo.setJobgradeScmid((Long) jobgradeScmid);
        jobLevelGradeRangeInfo.setJobgradeRangesList(jobGradeRange);
    }

    /**
     * 过滤掉无效（禁用）的职级
     * @param jobLevelRange 职级范围列表
     * @return 过滤后的职级范围列表
     */
    private List<Map<String, Object>> filterDisabledJobLevels(List<Map<String, Object>> jobLevelRange) {
        // A null list stays null and an empty list is returned as is, with no query.
        if (jobLevelRange == null || jobLevelRange.isEmpty()) {
            return jobLevelRange;
        }

        // 提取所有职级ID
        Set<Long> levelIds = jobLevelRange.stream()
                .map(m -> (Long) m.get("jobLevelId"))
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // Entries lacking jobLevelId contribute no id; if none has one, no query is made and the
        // list is returned unchanged.
        if (levelIds.isEmpty()) {
            return jobLevelRange;
        }

        // 批量查询职级信息，获取enable字段
        DynamicObject[] levels = getJobLevelsByJobLevelIds(levelIds);

        // 过滤出无效的职级ID
        Set<Long> disabledIds = Arrays.stream(levels)
                .filter(d -> !d.getBoolean("enable"))
                .map(d -> d.getLong("id"))
                .collect(Collectors.toSet());

        // Ids whose row is missing from the query are not treated as disabled, so their entries
        // stay, as do entries without an id. With nothing disabled the same list instance comes
        // back, otherwise a new list. Example: ids 1, 2, 3 with 2 disabled leave the entries for 1
        // and 3.
        if (disabledIds.isEmpty()) {
            return jobLevelRange;
        }

        // 过滤掉无效的职级ID
        return jobLevelRange.stream()
                .filter(m -> !disabledIds.contains(m.get("jobLevelId")))
                .collect(Collectors.toList());
    }

    /**
     * 过滤掉无效（禁用）的职等
     * @param jobGradeRange 职等范围列表
     * @return 过滤后的职等范围列表
     */
    private List<Map<String, Object>> filterDisabledJobGrades(List<Map<String, Object>> jobGradeRange) {
        // Same contract as filterDisabledJobLevels, keyed by jobGradeId and checked against the
        // rows from getJobGradesByJobGradesIds.
        if (jobGradeRange == null || jobGradeRange.isEmpty()) {
            return jobGradeRange;
        }

        // 提取所有职等ID
        Set<Long> gradeIds = jobGradeRange.stream()
                .map(m -> (Long) m.get("jobGradeId"))
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        if (gradeIds.isEmpty()) {
            return jobGradeRange;
        }

        // 批量查询职等信息，获取enable字段
        DynamicObject[] grades = getJobGradesByJobGradesIds(gradeIds);

        // 过滤出无效的职等ID
        Set<Long> disabledIds = Arrays.stream(grades)
                .filter(d -> !d.getBoolean("enable"))
                .map(d -> d.getLong("id"))
                .collect(Collectors.toSet());

        // Entries without a jobGradeId, or whose grade row was not returned, are kept; an
        // unchanged list is returned as the same instance.
        if (disabledIds.isEmpty()) {
            return jobGradeRange;
        }

        // 过滤掉无效的职等ID
        return jobGradeRange.stream()
                .filter(m -> !disabledIds.contains(m.get("jobGradeId")))
                .collect(Collectors.toList());
    }

    /**
     * 根据职位版本id查询一个职位有效的职等+层级范围
     *
     * @param jobIds 职位版本id
     * @param date 日期
     * @return 有效的职等+层级范围
     */
    public Map<Long, Map<String, Object>> queryJobGradeRangeByJobBoIds(List<Long> jobIds, Date date) {
        // Empty ids return an immutable empty map before any remote call.
        if (kd.bos.util.CollectionUtils.isEmpty(jobIds)) {
            LOGGER.warn("jobIds is empty");
            return Collections.emptyMap();
        }
        // A null response or empty data falls through to a new mutable empty map, unlike
        // queryJobLevelRangeByJobBoIds, which returns an immutable one.
        HrApiResponse jobGradeResult = invokeQueryJobGradeRangeByJobBoIds(jobIds, date);
        if (jobGradeResult != null) {
            List<Map<String, Object>> jobGradeData = (List<Map<String, Object>>) jobGradeResult.getData();
            if (kd.bos.util.CollectionUtils.isNotEmpty(jobGradeData)) {
                // Keys each row by its jobBoId, which must be a Long; when two rows share a
                // jobBoId the first one wins.
                return jobGradeData.stream()
                        .collect(Collectors.toMap(jobGrade -> (Long) jobGrade.get("jobBoId"),
                                jobGrade -> jobGrade,
                                (v1, v2) -> v1));
            }
        }
        return new HashMap<>(0);
    }

    /**
     * 根据职位版本id查询一个职位有效的层级范围
     * @param jobIds　职位ID
     * @param date 日期
     * @return
     */
    public Map<Long, Map<String, Object>> queryJobLevelRangeByJobBoIds(List<Long> jobIds, Date date) {
        if (kd.bos.util.CollectionUtils.isEmpty(jobIds)) {
            LOGGER.warn("jobIds is empty");
            return Collections.emptyMap();
        }
        HrApiResponse jobLevelResult = invokeQueryJobLevelRangeByJobBoIds(jobIds, date);
        if (jobLevelResult != null) {
            List<Map<String, Object>> jobLevelData = (List<Map<String, Object>>) jobLevelResult.getData();
            if (kd.bos.util.CollectionUtils.isNotEmpty(jobLevelData)) {
                // Same keying as the grade version: jobBoId read as a Long, and the first row wins
                // on duplicates.
                return jobLevelData.stream()
                        .collect(Collectors.toMap(jobLevel -> (Long) jobLevel.get("jobBoId"),
                                jobLevel -> jobLevel,
                                (v1, v2) -> v1));
            }
        }
        // Immutable empty map when the response or its data is missing, so callers must not add to
        // it.
        return Collections.emptyMap();
    }




    /**
     * Thin remote call to the hbjm IHBJMJobService level-range method with the ids and date;
     * returns null for empty ids, which queryJobLevelRangeByJobBoIds treats like an empty
     * response.
     */
    public HrApiResponse invokeQueryJobLevelRangeByJobBoIds(List<Long> jobIds, Date date) {
        if (kd.bos.util.CollectionUtils.isEmpty(jobIds)) {
            LOGGER.warn("jobIds is empty");
            return null;
        }
        return (HrApiResponse)HRMServiceHelper.invokeHRMPService("hbjm", "IHBJMJobService", "queryJobLevelRangeByJobBoIds",
                new Object[]{jobIds, date});
    }


    /**
     * Grade counterpart of invokeQueryJobLevelRangeByJobBoIds, with the same null-on-empty rule.
     */
    public HrApiResponse invokeQueryJobGradeRangeByJobBoIds(List<Long> jobIds, Date date) {
        if (kd.bos.util.CollectionUtils.isEmpty(jobIds)) {
            LOGGER.warn("jobIds is empty");
            return null;
        }
        return (HrApiResponse)HRMServiceHelper.invokeHRMPService("hbjm", "IHBJMJobService", "queryJobGradeRangeByJobBoIds",
                new Object[]{jobIds, date});
    }

    /**
     * Fills scheme ids and ranges from the record returned by the batch RPC. A job_joblevel or
     * job_jobgrade map with a nonzero id supplies the scheme id, otherwise 0L, and the ranges come
     * from getJobLevelRanges and getJobGradeRanges. Runs before setJobLevelGradeRangesAndScmToMap,
     * whose scheme ids replace these.
     */
    private void putJobLevelGradeRangesAndScmToMap(Map<String, Object> rpcQueryDataMap,
                                                   JobLevelGradeRangeInfo jobLevelGradeRangeInfo) {
        //查询职级/职等的所有范围:层级，层级+职等，职等
        Object joblevelScmid = 0L;
        Map<String, Object> job_joblevel = (Map<String, Object>) rpcQueryDataMap.get("job_joblevel");
        // Example: job_joblevel {id=7} gives scheme 7, while {id=0} or no map at all keeps 0L.
        if (job_joblevel != null && ((long) job_joblevel.get("id")) != 0L) {
            joblevelScmid = job_joblevel.get("id");
        }
        jobLevelGradeRangeInfo.setJoblevelScmid((Long) joblevelScmid);

        List<DynamicObject> jobLevelRanges =
                getJobLevelRanges(job_joblevel, rpcQueryDataMap, jobLevelGradeRangeInfo);
        // The list passed here is never null, since getJobLevelRanges starts from a new empty
        // list.
        jobLevelGradeRangeInfo.setLevelRangesIfEmpty(jobLevelRanges);


        // 查询职等
        Object jobgradeScmid = 0L;
        Map<String, Object> job_jobgrade = (Map<String, Object>) rpcQueryDataMap.get("job_jobgrade");
        // Same rule as the level side: only a job_jobgrade map with a nonzero id replaces the 0L
        // default.
        if (job_jobgrade != null && ((long) job_jobgrade.get("id")) != 0L) {
            jobgradeScmid = job_jobgrade.get("id");
        }
        jobLevelGradeRangeInfo.setJobgradeScmid((Long) jobgradeScmid);

        List<DynamicObject> jobgradeRanges =
                getJobGradeRanges(job_jobgrade, rpcQueryDataMap, jobLevelGradeRangeInfo);
        jobLevelGradeRangeInfo.setGradeRangesIfEmpty(jobgradeRanges);
    }

    /**
     * Picks the first non-empty ranges list in the order job, job class, job family, job scheme;
     * only a job-level hit is also stored through setJoblevelRanges. Example: empty job ranges,
     * class ranges [A] and family ranges [B] return [A] and leave setJoblevelRanges uncalled. With
     * no source, the result is a new empty list.
     */
    private List<DynamicObject> getJobLevelRanges(Map<String, Object> jobJobLevel,
                                                  Map<String, Object> rpcQueryDataMap,
                                                  JobLevelGradeRangeInfo jobLevelGradeRangeInfo) {
        List<DynamicObject> jobLevelRanges = new ArrayList<>();
        Map<String, Object> jobFamilyJobLevel =
                (Map<String, Object>) rpcQueryDataMap.get("jobfamily_joblevel");
        Map<String, Object> jobClassJobLevel =
                (Map<String, Object>) rpcQueryDataMap.get("jobclass_joblevel");
        Map<String, Object> jobScmJobLevel =
                (Map<String, Object>) rpcQueryDataMap.get("jobscm_joblevel");

        if (jobJobLevel != null && !CollectionUtils.isEmpty((List<DynamicObject>) jobJobLevel.get("ranges"))) {
            jobLevelRanges = (List<DynamicObject>) jobJobLevel.get("ranges");
            jobLevelGradeRangeInfo.setJoblevelRanges(jobLevelRanges);
        } else if (jobClassJobLevel != null
                && !CollectionUtils.isEmpty((List<DynamicObject>) jobClassJobLevel.get("ranges"))) {
            jobLevelRanges = (List<DynamicObject>) jobClassJobLevel.get("ranges");
        } else if (jobFamilyJobLevel != null
                && !CollectionUtils.isEmpty((List<DynamicObject>) jobFamilyJobLevel.get("ranges"))) {
            jobLevelRanges = (List<DynamicObject>) jobFamilyJobLevel.get("ranges");
        } else if (jobScmJobLevel != null
                && !CollectionUtils.isEmpty((List<DynamicObject>) jobScmJobLevel.get("ranges"))) {
            jobLevelRanges = (List<DynamicObject>) jobScmJobLevel.get("ranges");
        }
        return jobLevelRanges;
    }

    /**
     * Grade counterpart of getJobLevelRanges with the same order (job, class, family, scheme);
     * only a job-level hit calls setJobgradeRanges, and no source yields an empty list.
     */
    private List<DynamicObject> getJobGradeRanges(Map<String, Object> jobJobGrade,
                                                  Map<String, Object> rpcQueryDataMap,
                                                  JobLevelGradeRangeInfo jobLevelGradeRangeInfo) {
        List<DynamicObject> jobGradeRanges = new ArrayList<>();
        Map<String, Object> jobFamilyJobGrade =
                (Map<String, Object>) rpcQueryDataMap.get("jobfamily_jobgrade");
        Map<String, Object> jobClassJobGrade =
                (Map<String, Object>) rpcQueryDataMap.get("jobclass_jobgrade");
        Map<String, Object> jobScmJobGrade =
                (Map<String, Object>) rpcQueryDataMap.get("jobscm_jobgrade");

        if (jobJobGrade != null && !CollectionUtils.isEmpty((List<DynamicObject>) jobJobGrade.get("ranges"))) {
            jobGradeRanges = (List<DynamicObject>) jobJobGrade.get("ranges");
            jobLevelGradeRangeInfo.setJobgradeRanges(jobGradeRanges);
        } else if (jobClassJobGrade != null
                && !CollectionUtils.isEmpty((List<DynamicObject>) jobClassJobGrade.get("ranges"))) {
            jobGradeRanges = (List<DynamicObject>) jobClassJobGrade.get("ranges");
        } else if (jobFamilyJobGrade != null
                && !CollectionUtils.isEmpty((List<DynamicObject>) jobFamilyJobGrade.get("ranges"))) {
            jobGradeRanges = (List<DynamicObject>) jobFamilyJobGrade.get("ranges");
        } else if (jobScmJobGrade != null
                && !CollectionUtils.isEmpty((List<DynamicObject>) jobScmJobGrade.get("ranges"))) {
            jobGradeRanges = (List<DynamicObject>) jobScmJobGrade.get("ranges");
        }
        return jobGradeRanges;
    }

}
