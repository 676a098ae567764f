/*
 * A small replacement of the suite's app hbjm: its job service. The level and grade ranges of a
 * job are those its current hbjm_jobhr version carries (see IHBJMJobLevelGradeService): joblevelscm
 * and joblevelrange, jobgradescm and jobgraderange.
 */
package kd.hr.stub.hbjm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;
import kd.hr.hbp.common.api.HrApiResponse;

public class IHBJMJobService {

    /** One map per job: jobBoId, jobLevelScmId and jobLevelRange ({jobLevelId} per level). The date is not used. */
    public HrApiResponse<List<Map<String, Object>>> queryJobLevelRangeByJobBoIds(List<Long> jobBoIds, Date date) {
        return HrApiResponse.success(ranges(jobBoIds, "Level"));
    }

    /** One map per job: jobBoId, jobGradeScmId and jobGradeRange ({jobGradeId} per grade). The date is not used. */
    public HrApiResponse<List<Map<String, Object>>> queryJobGradeRangeByJobBoIds(List<Long> jobBoIds, Date date) {
        return HrApiResponse.success(ranges(jobBoIds, "Grade"));
    }

    private static List<Map<String, Object>> ranges(List<Long> jobBoIds, String kind) {
        String field = "job" + kind.toLowerCase();
        List<Map<String, Object>> result = new ArrayList<>();
        for (DynamicObject job : Store.load("hbjm_jobhr", new QFilter[]{new QFilter("boid", "in", jobBoIds),
                new QFilter("iscurrentversion", "=", "1")}, null, 0)) {
            List<Map<String, Object>> range = new ArrayList<>();
            for (DynamicObject entry : job.getDynamicObjectCollection(field + "range")) {
                range.add(Collections.singletonMap("job" + kind + "Id", entry.getLong("fbasedataid.id")));
            }
            Map<String, Object> map = new HashMap<>(4);
            map.put("jobBoId", job.getLong("boid"));
            map.put("job" + kind + "ScmId", job.getLong(field + "scm.id"));
            map.put("job" + kind + "Range", range);
            result.add(map);
        }
        return result;
    }
}
