/*
 * A small replacement of the suite's app hbjm: its job level/grade service. A job version is a row
 * of hbjm_jobhr: boid, number, name, createorg, jobscm (entry rows whose fbasedataid is a job
 * scheme), jobseq, jobfamily and jobclass. The job, its jobclass, its jobfamily and its first job
 * scheme may each carry a level scheme (joblevelscm) with a level range (joblevelrange: entry rows
 * whose fbasedataid is a hbjm_joblevelhr row), and a grade scheme (jobgradescm) with a grade range
 * (jobgraderange, of hbjm_jobgradehr rows).
 */
package kd.hr.stub.hbjm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.stub.Store;

public class IHBJMJobLevelGradeService {

    private static final String[] HOLDERS = {"job", "jobclass", "jobfamily", "jobscm"};

    /**
     * {code "200", ErrMsg, data}: data holds one record per id; exist is false for an id with no
     * job. A record of a job holds the job's fields and, per holder that has one, "<holder>_joblevel"
     * and "<holder>_jobgrade": {id: the scheme's id, ranges: the rows of its range}.
     */
    public Map<String, Object> getAllJobLevelGradeRangeInfoByJobVersionId(List<Long> jobVersionIds) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Long jobId : jobVersionIds) {
            DynamicObject job = Store.loadById("hbjm_jobhr", jobId);
            Map<String, Object> record = new HashMap<>(32);
            record.put("success", Boolean.TRUE);
            record.put("exist", job != null);
            record.put("jobId", jobId);
            if (job != null) {
                DynamicObjectCollection scms = job.getDynamicObjectCollection("jobscm");
                record.put("jobNumber", job.getString("number"));
                record.put("jobName", job.getLocaleString("name"));
                record.put("createOrg", job.getDynamicObject("createorg"));
                record.put("jobscms", scms);
                record.put("jobseq", job.getDynamicObject("jobseq"));
                record.put("jobfamily", job.getDynamicObject("jobfamily"));
                record.put("jobclass", job.getDynamicObject("jobclass"));
                DynamicObject[] holders = {job, job.getDynamicObject("jobclass"), job.getDynamicObject("jobfamily"),
                    scms.isEmpty() ? null : scms.get(0).getDynamicObject("fbasedataid")};
                for (int i = 0; i < holders.length; i++) {
                    if (holders[i] != null) {
                        record.put(HOLDERS[i] + "_joblevel", range(holders[i], "joblevel"));
                        record.put(HOLDERS[i] + "_jobgrade", range(holders[i], "jobgrade"));
                    }
                }
            }
            data.add(record);
        }
        Map<String, Object> result = new HashMap<>(4);
        result.put("code", "200");
        result.put("ErrMsg", "");
        result.put("data", data);
        return result;
    }

    private static Map<String, Object> range(DynamicObject holder, String kind) {
        List<DynamicObject> ranges = new ArrayList<>();
        for (DynamicObject entry : holder.getDynamicObjectCollection(kind + "range")) {
            ranges.add(entry.getDynamicObject("fbasedataid"));
        }
        Map<String, Object> range = new HashMap<>(4);
        range.put("id", holder.getLong(kind + "scm.id"));
        range.put("ranges", ranges);
        return range;
    }
}
