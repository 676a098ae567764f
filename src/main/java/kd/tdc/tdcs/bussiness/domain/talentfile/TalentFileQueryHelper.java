/*
 * Provides static lookups over the tdcs_talentfile entity, all served by one shared helper. Some
 * methods fetch the four link fields (id, empposrel, employee, assignment) for one file, a batch
 * of files or an employee's current primary file. Others map file IDs to employee IDs or return
 * files filtered by ID, status or caller-supplied filters. When the caller gives no field list,
 * the by-filter and by-ID queries load whole objects, but the effective-files query falls back to
 * selecting only id.
 */
package kd.tdc.tdcs.bussiness.domain.talentfile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * desc: 人才档案查询Helper
 */
public class TalentFileQueryHelper {

    private static final HRBaseServiceHelper TALENT_FILE_HELPER = new HRBaseServiceHelper("tdcs_talentfile");

    public static DynamicObject getFileInfo(Long talentFileId) {
        // Joined, this gives "id,empposrel,employee,assignment", the same selection that
        // batchLoadFileDys and getFileInfoByEmpId use.
        List<String> fields = Lists.newArrayList("id", "empposrel", "employee", "assignment");
        return TALENT_FILE_HELPER.loadOne(String.join(",", fields), talentFileId);
    }

    public static Map<Long, DynamicObject> batchLoadFileDys(List<Long> talentFileIds) {
        List<String> fields = Lists.newArrayList("id", "empposrel", "employee", "assignment");
        DynamicObject[] dys = TALENT_FILE_HELPER.load(String.join(",", fields), new QFilter[]{new QFilter("id", "in", talentFileIds)});
        // This pre-sized empty map is returned when nothing is found; otherwise the stream result
        // replaces it. If an ID appears twice, the first object is kept.
        Map<Long, DynamicObject> fileInfoMap = Maps.newHashMapWithExpectedSize(talentFileIds.size());
        if (HRArrayUtils.isNotEmpty(dys)) {
            fileInfoMap = Arrays.stream(dys)
                    .collect(Collectors.toMap(val -> val.getLong("id"), val -> val, (existing, replacement) -> existing));
        }
        return fileInfoMap;
    }

    /**
     * 名下人员ID映射
     *
     * @return key人才档案ID value名下人员ID
     */
    public static Map<Long, Long> getFileIdEmpIdMapping(List<Long> talentFileIds) {
        List<String> fields = Lists.newArrayList("id", "employee");
        DynamicObject[] dys = TALENT_FILE_HELPER.queryOriginalArray(String.join(",", fields), new QFilter[]{new QFilter("id", "in", talentFileIds)});
        // IDs with no matching file get no entry, so a missing key means no file was found.
        Map<Long, Long> fileInfoMap = Maps.newHashMapWithExpectedSize(dys.length);
        if (HRArrayUtils.isNotEmpty(dys)) {
            for (DynamicObject dy : dys) {
                fileInfoMap.put(dy.getLong("id"), dy.getLong("employee"));
            }
        }
        return fileInfoMap;

    }

    public static DynamicObject getFileInfoByEmpId(Long employeeId, Long orgId) {
        List<QFilter> qFilters = Lists.newArrayList();
        qFilters.add(new QFilter("employee", "=", employeeId));
        // A null or zero orgId drops the org filter, so the search spans every org. For example,
        // orgId 0 queries by employee plus the assignment, position and status conditions only.
        if (orgId != null && orgId != 0L) {
            qFilters.add(new QFilter("org", "=", orgId));
        }
        // The file must have a primary, status-1, undeleted assignment and a primary, current,
        // undeleted position relation, and its datastatus must be 1. Whatever matches, only one
        // object comes back through loadOne.
        qFilters.add(new QFilter("assignment.isprimary", "=", "1"));
        qFilters.add(new QFilter("assignment.assignmentstatus", "=", "1"));
        qFilters.add(new QFilter("assignment.isdeleted", "=", "0"));
        qFilters.add(new QFilter("empposrel.isprimary", "=", "1"));
        qFilters.add(new QFilter("empposrel.iscurrentdata", "=", "1"));
        qFilters.add(new QFilter("empposrel.isdeleted", "=", "0"));
        qFilters.add(new QFilter("datastatus", "=", "1"));
        List<String> fields = Lists.newArrayList("id", "empposrel", "employee", "assignment");
        return TALENT_FILE_HELPER.loadOne(String.join(",", fields), qFilters.toArray(new QFilter[0]));
    }

    /**
     * 按条件查询人才档案信息
     */
    public static DynamicObject[] queryTalentFileInfo(String selectProperties, QFilter[] filters) {
        // A null or empty field list loads full objects by filter; otherwise only the named
        // properties are loaded.
        if (HRStringUtils.isEmpty(selectProperties)) {
            return TALENT_FILE_HELPER.loadDynamicObjectArray(filters);
        }
        return TALENT_FILE_HELPER.load(selectProperties, filters);
    }

    public static DynamicObject[] queryTalentFileInfoByIds(Collection<Long> talentFileIds, String selectProperties) {
        List<QFilter> qFilters = Lists.newArrayListWithCapacity(8);
        // 人才档案ID
        qFilters.add(new QFilter("id", "in", talentFileIds));

        if (HRStringUtils.isEmpty(selectProperties)) {
            return TALENT_FILE_HELPER.loadDynamicObjectArray(qFilters.toArray(new QFilter[0]));
        }
        return TALENT_FILE_HELPER.load(selectProperties, qFilters.toArray(new QFilter[0]));

    }

    /**
     * 根据ID查找生效档案信息
     */
    public static DynamicObject[] getEffectTalentInfoByIds(Collection<Long> talentFileIds, String selectProperties) {
        QFilter idQFilter = new QFilter("id", "in", talentFileIds);
        QFilter dataStatusQFilter = new QFilter("datastatus", "=", "1");
        // Both branches require the id to be in the given set and datastatus to be 1. With no
        // field list only id is selected, so callers get IDs but no other fields.
        if (HRStringUtils.isNotEmpty(selectProperties)) {
            return TALENT_FILE_HELPER.load(selectProperties, new QFilter[]{idQFilter, dataStatusQFilter});
        }
        return TALENT_FILE_HELPER.load("id", new QFilter[]{idQFilter, dataStatusQFilter});
    }
}
