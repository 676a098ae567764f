/*
 * Holds one job's identifying attributes, its classification objects, two sequence model ids, four
 * range lists and two map-form lists, with plain getters and setters except for three setters.
 * setLevelRangesIfEmpty and setGradeRangesIfEmpty fill a list only while it is still null or
 * empty, so the first non-empty list supplied wins and later calls are ignored. setJobgradeRanges
 * stores a new list sorted by jobgradeseq, not the caller's list. Every other field is stored as
 * passed, so callers share the lists they hand in.
 */
package kd.tdc.tdcs.bussiness.dto;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

/**
 * 职务层级、职务管理序列范围
 */
public class JobLevelGradeRangeInfo {
    /** 职务ID */
    Long jobId;
    /** 职务编码 */
    String jobNumber;
    /** 职务名称 */
    ILocaleString jobName;
    /** 所属组织 */
    DynamicObject createOrg;
    /** 职务体系 */
    DynamicObject jobscm;
    /** 职务序列 */
    DynamicObject jobseq;
    /** 职务族 */
    DynamicObject jobfamily;
    /** 职务类 */
    DynamicObject jobclass;
    /** 职务层级序列模型 */
    Long joblevelScmid;
    /** 职务管理序列模型 */
    Long jobgradeScmid;

    /** 职务层级范围 */
    List<DynamicObject> levelRanges;
    /** 职务管理序列范围 */
    List<DynamicObject> gradeRanges;
    /** 已经维护的职务层级 */
    List<DynamicObject> joblevelRanges;
    /** 已经维护的职务管理序列 */
    List<DynamicObject> jobgradeRanges;

    /**
     * Map-form lists held beside the DynamicObject lists; nothing in this class converts between
     * the two forms or keeps them in step.
     */
    List<Map<String, Object>> joblevelRangesList;
    List<Map<String, Object>> jobgradeRangesList;

    public List<Map<String, Object>> getJoblevelRangesList() {
        return joblevelRangesList;
    }

    public void setJoblevelRangesList(List<Map<String, Object>> joblevelRangesList) {
        this.joblevelRangesList = joblevelRangesList;
    }

    public List<Map<String, Object>> getJobgradeRangesList() {
        return jobgradeRangesList;
    }

    public void setJobgradeRangesList(List<Map<String, Object>> jobgradeRangesList) {
        this.jobgradeRangesList = jobgradeRangesList;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public ILocaleString getJobName() {
        return jobName;
    }

    public void setJobName(ILocaleString jobName) {
        this.jobName = jobName;
    }

    public DynamicObject getCreateOrg() {
        return createOrg;
    }

    public void setCreateOrg(DynamicObject createOrg) {
        this.createOrg = createOrg;
    }

    public DynamicObject getJobscm() {
        return jobscm;
    }

    public void setJobscm(DynamicObject jobscm) {
        this.jobscm = jobscm;
    }

    public DynamicObject getJobseq() {
        return jobseq;
    }

    public void setJobseq(DynamicObject jobseq) {
        this.jobseq = jobseq;
    }

    public DynamicObject getJobfamily() {
        return jobfamily;
    }

    public void setJobfamily(DynamicObject jobfamily) {
        this.jobfamily = jobfamily;
    }

    public DynamicObject getJobclass() {
        return jobclass;
    }

    public void setJobclass(DynamicObject jobclass) {
        this.jobclass = jobclass;
    }

    public Long getJoblevelScmid() {
        return joblevelScmid;
    }

    public void setJoblevelScmid(Long joblevelScmid) {
        this.joblevelScmid = joblevelScmid;
    }

    public Long getJobgradeScmid() {
        return jobgradeScmid;
    }

    public void setJobgradeScmid(Long jobgradeScmid) {
        this.jobgradeScmid = jobgradeScmid;
    }

    public List<DynamicObject> getLevelRanges() {
        return levelRanges;
    }

    /**
     * With levelRanges already [a], passing [b] keeps [a]. With it empty, [b] replaces it. Passing
     * null while it is null leaves it null, and a later call can still set it.
     */
    public void setLevelRangesIfEmpty(List<DynamicObject> levelRanges) {
        if (this.levelRanges == null || this.levelRanges.isEmpty()) {
            this.levelRanges = levelRanges;
        }
    }

    public List<DynamicObject> getGradeRanges() {
        return gradeRanges;
    }

    /**
     * Same first-non-empty-wins rule as setLevelRangesIfEmpty, applied to gradeRanges.
     */
    public void setGradeRangesIfEmpty(List<DynamicObject> gradeRanges) {
        if (this.gradeRanges == null || this.gradeRanges.isEmpty()) {
            this.gradeRanges = gradeRanges;
        }
    }
    public List<DynamicObject> getJoblevelRanges() {
        return joblevelRanges;
    }

    /**
     * Stored as given, unlike setJobgradeRanges, which sorts.
     */
    public void setJoblevelRanges(List<DynamicObject> joblevelRanges) {
        this.joblevelRanges = joblevelRanges;
    }

    public List<DynamicObject> getJobgradeRanges() {
        return jobgradeRanges;
    }

    public void setJobgradeRanges(List<DynamicObject> jobgradeRanges) {
        // A null is stored as is, so getJobgradeRanges may return null. Any other input is
        // collected into a fresh sorted list, and the caller's list is left in its original order.
        if (jobgradeRanges == null) {
            this.jobgradeRanges = jobgradeRanges;
        } else {
            this.jobgradeRanges = jobgradeRanges.stream().sorted((o1, o2) -> {
                // The primary key is ascending jobgradeseq: seqs 3 and 1 give a difference of 2,
                // so the seq 1 entry goes first.
                int seqdif = o1.getInt("jobgradeseq") - o2.getInt("jobgradeseq");
                // On equal jobgradeseq, the smaller id goes first.
                if (seqdif == 0) {
                    return Long.compare(o1.getLong("id"), o2.getLong("id"));
                }

                return seqdif;
            }).collect(Collectors.toList());
        }
    }

}
