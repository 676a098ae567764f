/*
 * Declares the lookup contract for job level and job grade data: range info for one job id or a
 * batch of job ids, and job grade or job level rows fetched by sets of ids. Callers obtain the
 * implementation through getInstance instead of constructing it.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.job.service;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.tdcs.bussiness.dto.JobLevelGradeRangeInfo;
import kd.tdc.tdcs.bussiness.infrastructure.client.job.service.impl.JobServiceImpl;

public interface IJobService {

    /**
     * Returns whatever InstanceGenUtil.getSingletonInstance gives for JobServiceImpl, so every
     * caller goes through the same lookup instead of building its own object.
     */
    static IJobService getInstance(){
       return InstanceGenUtil.getSingletonInstance(JobServiceImpl.class);
    }


    /**
     * 根据职位获取职位体系、职位序列、职位分类、职位层级、职级范围（层级范围+职等范围）
     * @param jobBoid 职位ID
     * @return
     */
    JobLevelGradeRangeInfo getJobLevelGradeRangeInfoByJobId(Long jobBoid);

    /**
     * 根据职等ID获取职等对象信息：id，number，jobgradeseq，entryboid，enable
     * @param jobGradeIds 职等ID
     * @return
     */
    DynamicObject[] getJobGradesByJobGradesIds(Set<Long> jobGradeIds);

    /**
     * 根据职级IDs获取职级对象信息： id,number,joblevelseq,entryboid
     * @param jobLevelIds　职级Ids
     * @return
     */
    DynamicObject[] getJobLevelsByJobLevelsIds(Set<Long> jobLevelIds);

    /**
     * 根据职级IDs获取职级对象信息： id,number,joblevelseq,entryboid,enable
     * @param jobLevelIds　职级Ids
     * @return
     */
    DynamicObject[] getJobLevelsByJobLevelIds(Set<Long> jobLevelIds);

    /**
     * 根据职位ID批量获取职位体系、职位序列、职位分类、职位层级、职级范围（层级范围+职等范围）
     * @param jobBoIds 职位ID
     * @return
     */
    Map<Long, JobLevelGradeRangeInfo> getJobLevelGradeRangeInfoByJobIds(List<Long> jobBoIds);


}
