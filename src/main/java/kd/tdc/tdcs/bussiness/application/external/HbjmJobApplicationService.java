/*
 * Loads job-system data with BusinessDataServiceHelper, each method running one load over a fixed
 * entity and field list with an "in" or equality filter. The first three return relation rows
 * joining jobscm ids to sequences, families and classes. The others read class, sequence and
 * family records, with the last three limited to rows where datastatus and iscurrentversion equal
 * "1".
 */
package kd.tdc.tdcs.bussiness.application.external;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * <p>功能描述：职位体系（序列、族、类）数据查询</p>
 */
public class HbjmJobApplicationService
{
    /**
     * An empty scmIds list gives an empty "in" filter, so what comes back is up to the load
     * helper.
     */
    public DynamicObject[] getScmAndSeqRelation(List<Long> scmIds){
      return BusinessDataServiceHelper.load("hbjm_jobseqscm", "jobscm,jobseq", new QFilter[] { new QFilter("jobscm", "in", scmIds) });
    }

    public DynamicObject[] getSeqAndFamilyRelation(List<Long> scmIds){

        return BusinessDataServiceHelper.load("hbjm_jobfamilyscm", "jobscm,jobseq,jobfamily", new QFilter[] { new QFilter("jobscm", "in", scmIds) });
    }

    public DynamicObject[] getFamilyAndClassRelation(List<Long> scmIds) {
        return BusinessDataServiceHelper.load("hbjm_jobclassscm", "jobscm,jobfamily,jobclass",
            new QFilter[] {new QFilter("jobscm", "in", scmIds)});
    }

    public DynamicObject[] getClassHrData(List<Long> classIds) {
        return BusinessDataServiceHelper.load("hbjm_jobclasshr", "id,name,number,parent", new QFilter[] { new QFilter("jobfamily", "in", classIds) });
    }

    public DynamicObject[] getJobSeq() {
        // Returns every sequence that passes the two status filters, with no other condition.
        return BusinessDataServiceHelper.load("hbjm_jobseqhr", "id , boid , createorg , number , name ", new QFilter[] {
            new QFilter("datastatus","=","1"),
            new QFilter("iscurrentversion","=","1")});
    }

    public DynamicObject[] getJobFimalysByJobSeq(List<Long> jobSeqIdList) {
        // Filters on jobseq.id, so the list holds sequence ids, for example those read by
        // getJobSeq.
        return BusinessDataServiceHelper.load("hbjm_jobfamilyhr", "id , boid , createorg , number , name , jobseq ", new QFilter[] {
            new QFilter("datastatus","=","1"),
            new QFilter("iscurrentversion","=","1"),
            new QFilter("jobseq.id","in",jobSeqIdList)});
    }

    public DynamicObject[] getFamilyAndClassByJobSeq(List<Long> jobSeqIdList) {
        return BusinessDataServiceHelper.load("hbjm_jobclasshr", "id , boid , createorg , number , name,jobclasslevel,parent,jobfamily,jobseq", new QFilter[] {
                new QFilter("datastatus","=","1"),
                new QFilter("iscurrentversion","=","1"),
                new QFilter("jobseq.id","in",jobSeqIdList)});
    }

}
