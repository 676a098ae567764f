/*
 * Reads and writes tdcs_talentfile records through one static helper, and uses hrpi_employee for
 * global-person lookups. Queries page through effective files by ID, resolve employees to their
 * primary or effective files, group files under global persons, or report for each employee
 * whether an effective file exists. Results come back as ID maps, nested maps or plain field maps
 * rather than DynamicObjects where callers need only values. Write paths change numbers or names
 * only on records that differ before saving, and thin wrappers expose load, loadOne, save, update
 * and count.
 */
package kd.tdc.tdcs.bussiness.domain.talentfile.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;

public class TalentFileDomainService {

    private static final Log LOG = LogFactory.getLog(TalentFileDomainService.class);

    private static final HRBaseServiceHelper FILE_HELPER =
            new HRBaseServiceHelper("tdcs_talentfile");

    private static final String IS_PRIMARY = "isPrimary"; // 是否主任职

    /**
     * This is the paramMap key for the last ID of the previous page. When it is present, ordering
     * also switches to id ascending.
     */
    private static final String LAST_ID = "lastId"; // 上一个ID

    private static final String SIZE = "size"; // 每页大小

    /**
     * Page size used when paramMap has no size entry.
     */
    private static final Integer DEFAULT_SIZE = 1000; // 默认分批大小

    /**
     * Upper bound on page size; a requested 8000 is cut to 5000.
     */
    private static final Integer LIMIT_SIZE = 5000; // 限制大小

    /**
     * 查询人才档案信息列表
     */
    public List<Map<String, Object>> queryTalentFileInfo(List<Long> buIds, List<Long> adminOrgIds, Map<String, Object> paramMap) {
        // 排序字段
        String orderBy = "id asc";
        // 上一个ID
        Long lastId;
        // 分页大小
        Integer size;
        // Any failure while parsing lastId or size is logged and yields an empty list instead of
        // an exception. Examples are a non-numeric lastId, or a size stored as a Long, which fails
        // the Integer cast.
        try {
            lastId = Objects.isNull(paramMap.get(LAST_ID)) ? null : Long.parseLong(paramMap.get(LAST_ID).toString());
            size = (Integer) paramMap.get(SIZE);
            // Size defaults to 1000 when absent and is capped at 5000; values of zero or below
            // pass through unchanged.
            if (Objects.isNull(size)) {
                size = DEFAULT_SIZE;
            } else if (size > LIMIT_SIZE) {
                size = LIMIT_SIZE;
            }
        } catch (Exception exception) {
            LOG.error("parse-paramMap-exception,paramMap:{}", paramMap, exception);
            return Lists.newArrayList();
        }

        // 查询条件
        List<QFilter> qFilters = Lists.newArrayList();
        // 人员范围
        if (!CollectionUtils.isEmpty(adminOrgIds)) {
            // Both scope filters are optional. Empty or null lists add no restriction, leaving
            // only datastatus 1 and the paging bound.
            qFilters.add(new QFilter("affiliateadminorg", "in", adminOrgIds));
        }
        // 组织范围
        if (!CollectionUtils.isEmpty(buIds)) {
            qFilters.add(new QFilter("org", "in", buIds));
        }
        // 数据范围
        if (!Objects.isNull(lastId)) {
            // Keyset paging: with lastId 1200, ordered by id asc, the call returns files with id
            // above 1200, up to size rows. To continue, pass the last returned id back as lastId.
            // Without lastId, the first page starts at the smallest id.
            qFilters.add(new QFilter("id", ">", lastId));
        }
        // 数据有效性
        qFilters.add(new QFilter("datastatus", "=", "1"));

        // 查询字段集合
        String selectFields = "id,employee,org,affiliateadminorg,empposrel";
        // 查询人才档案信息
        DynamicObjectCollection talentFileInfo = QueryServiceHelper.query("tdcs_talentfile", selectFields, qFilters.toArray(new QFilter[0]), orderBy, size);
        List<Map<String, Object>> resultList = Lists.newArrayListWithCapacity(talentFileInfo.size());
        if (!CollectionUtils.isEmpty(talentFileInfo)) {
            // Each row becomes a map keyed by the names in the select string: id, employee, org,
            // affiliateadminorg and empposrel.
            String[] split = selectFields.split(",");
            talentFileInfo.forEach(item -> {
                Map<String, Object> talentFileInfoMap = Maps.newHashMap();
                Arrays.stream(split).forEach(fieldName -> {
                    talentFileInfoMap.put(fieldName, item.get(fieldName));
                });
                resultList.add(talentFileInfoMap);
            });
        }
        return resultList;
    }

    /**
     * 按员工查询当前版本的生效主人才档案
     *
     * @return key-empId，value-talentFileId
     */
    public Map<Long, Long> queryTalentFileByEmpIds(List<Long> empIds) {
        // Only files flagged as current version, datastatus 1 and primary are counted.
        DynamicObject[] talentFileInfo = FILE_HELPER.queryOriginalArray(
                "id,employee",
                new QFilter[]{
                        new QFilter("employee", "in", empIds),
                        new QFilter("iscurrentversion", "=", "1"),
                        new QFilter("datastatus", "=", "1"),
                        new QFilter("isprimary", "=", "1")
                });
        // An employee with several matching files keeps the first one returned; employees with
        // none are absent from the map.
        return Arrays.stream(talentFileInfo).collect(Collectors.toMap(item -> item.getLong("employee"), item -> item.getLong("id"), (v1, v2) -> v1));
    }

    public Map<Long, Map<String, Long>> queryTalentFileByEmpIds(Long orgId, List<Long> empIds) {
        List<QFilter> qFilters = Lists.newArrayList();
        // A null or zero orgId searches by employee only; otherwise the file must also belong to
        // that org.
        if (Objects.isNull(orgId) || orgId == 0L) {
            qFilters.add(new QFilter("employee", "in", empIds));
        }else {
            qFilters.add(new QFilter("org", "=", orgId));
            qFilters.add(new QFilter("employee", "in", empIds));
        }

        // These are the same assignment, position-relation and status conditions that
        // TalentFileQueryHelper.getFileInfoByEmpId uses.
        qFilters.add(new QFilter("assignment.isprimary", "=", "1"));
        qFilters.add(new QFilter("assignment.assignmentstatus", "=", "1"));
        qFilters.add(new QFilter("assignment.isdeleted", "=", "0"));
        qFilters.add(new QFilter("empposrel.isprimary", "=", "1"));
        qFilters.add(new QFilter("empposrel.iscurrentdata", "=", "1"));
        qFilters.add(new QFilter("empposrel.isdeleted", "=", "0"));
        qFilters.add(new QFilter("datastatus", "=", "1"));
        DynamicObject[] talentFileInfo = FILE_HELPER.queryOriginalArray(
                "id,employee,org,empposrel",
                qFilters.toArray(new QFilter[0]));
        if (HRArrayUtils.isEmpty(talentFileInfo)) {
            return Maps.newHashMap();
        }
        // The map is keyed by employee, so if an employee matches more than one file, the later
        // file overwrites the earlier one. Each inner map holds id, org and empposrel, for example
        // {id=10, org=5, empposrel=77}.
        Map<Long, Map<String, Long>> resultMap = Maps.newHashMapWithExpectedSize(talentFileInfo.length);
        Arrays.stream(talentFileInfo).forEach(item -> {
            Map<String, Long> idMapping = Maps.newHashMap();
            idMapping.put("id", item.getLong("id"));
            idMapping.put("org", item.getLong("org"));
            idMapping.put("empposrel", item.getLong("empposrel"));
            resultMap.put(item.getLong("employee"), idMapping);
        });
        return resultMap;
    }

    /**
     * 按员工同步人才档案编码
     */
    public void updateTalentFileNumberByEmpId(String number, Long employeeId) {
        QFilter idQFilter = new QFilter("employee.id", "=", employeeId);
        // Only records whose number already differs are fetched, and the length check skips the
        // save entirely when every file of the employee already matches.
        QFilter diffNumberQFilter = new QFilter("number", "!=", number);
        DynamicObject[] result = FILE_HELPER.query("id,employee.id,number", new QFilter[]{idQFilter, diffNumberQFilter});
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> {
                p.set("number", number);
            });
            FILE_HELPER.save(result);
        }
    }

    /**
     * 按员工同步人才档案名称
     */
    public void updateTalentFileNameByEmpId(String name, Long employeeId) {
        QFilter idQFilter = new QFilter("employee.id", "=", employeeId);
        // Only records whose name already differs are fetched, so nothing is saved when every file
        // of the employee already carries this name.
        QFilter diffNameQFilter = new QFilter("name", "!=", name);
        DynamicObject[] result = FILE_HELPER.query("id,employee.id,name", new QFilter[]{idQFilter, diffNameQFilter});
        if (result.length > 0) {
            Arrays.stream(result).forEach(p -> {
                p.set("name", name);
            });
            FILE_HELPER.save(result);
        }
    }

    /**
     * query API
     */
    public DynamicObject[] query(String selectProperties, QFilter[] qFilters) {
        return FILE_HELPER.load(selectProperties, qFilters);
    }

    public Map<Long, DynamicObject> queryByEmpPosId(Collection<Long> EmpPosId) {
        QFilter qFilters = new QFilter("empposrel", "in", EmpPosId);
        DynamicObject[] talentFileDys = FILE_HELPER.load("id,employee,empposrel,number,name,startdate,enddate,datastatus,org,empgroup,affiliateadminorg,modifier,modifytime", new QFilter[]{qFilters});
        // Keyed by the position relation ID read as empposrel.id; files that share a position
        // relation keep the first one loaded.
        return Arrays.stream(talentFileDys).collect(Collectors.toMap(
                tf1 -> tf1.getLong("empposrel.id"),
                tf2 -> tf2,
                (tf1, tf2) -> tf1)
        );
    }

    /**
     * 根据id批量查询相同全局人员下生效的人才档案，按全局人员分组
     */
    public Map<Long, List<DynamicObject>> queryGlobalpersonEffectTalentFile(Collection<Long> employeeId) {
        // Empty or null input returns an empty map before any query runs.
        if (HRCollUtil.isEmpty(employeeId)) {
            return Maps.newHashMap();
        }
        // This takes two passes. The first maps the given employees to their global persons, and
        // the second fetches every employee under those global persons, so files of sibling
        // employees are included. For example, employee 1 under global person 100, which also owns
        // employee 2, yields the effective files of both 1 and 2 grouped under 100.
        HRBaseServiceHelper employeeHelper = new HRBaseServiceHelper("hrpi_employee");
        QFilter filter = new QFilter("id", "in", employeeId);
        DynamicObject[] employeeDys = employeeHelper.queryOriginalArray("id, globalperson", new QFilter[]{filter});
        Map<Long, Long> globalPersonMap = Arrays.stream(employeeDys)
                .collect(Collectors.toMap(item -> item.getLong("id"), item -> item.getLong("globalperson"), (v1,v2)->v1));
        Set<Long> globalPersonId = new HashSet<>(globalPersonMap.values());
        QFilter globalPersonFilter = new QFilter("globalperson", "in", globalPersonId);
        DynamicObject[] globalPersonDys = employeeHelper.queryOriginalArray("id, globalperson", new QFilter[]{globalPersonFilter});
        Map<Long, Long> globalPersonMapAll = Arrays.stream(globalPersonDys)
                .collect(Collectors.toMap(item -> item.getLong("id"), item -> item.getLong("globalperson"), (v1,v2)->v1));
        QFilter idQFilter = new QFilter("employee", "in", globalPersonMapAll.keySet());
        // 数据有效性
        QFilter effectQFilter = new QFilter("datastatus", "=", "1");
        // Only datastatus 1 files are loaded, and they are grouped by the global person reached
        // through each file's employee reference.
        DynamicObject[] talentFiles = FILE_HELPER.load("employee,employee.globalperson, empposrel", new QFilter[]{idQFilter, effectQFilter});
        return Arrays.stream(talentFiles).collect(Collectors.groupingBy(talent -> talent.getLong("employee.globalperson.id")));
    }

    /**
     * 批量判断员工存在生效的人才档案
     */
    public Map<Long, Boolean> isExistEffectTalentFile(Collection<Long> employeeIds) {
        // Empty or null input returns an empty map before any query runs.
        if (HRCollUtil.isEmpty(employeeIds)) {
            return Maps.newHashMap();
        }
        QFilter idQFilter = new QFilter("employee", "in", employeeIds);
        // 数据有效性
        QFilter effectQFilter = new QFilter("datastatus", "=", "1");
        DynamicObject[] talentFiles = FILE_HELPER.load("employee", new QFilter[]{idQFilter, effectQFilter});
        Set<Long> effectTalentFileSet = Arrays.stream(talentFiles).map(talent -> talent.getLong("employee.id")).collect(Collectors.toSet());
        // Every requested employee gets an entry: true when at least one datastatus 1 file exists,
        // false otherwise. Duplicate IDs in the input collapse to one key.
        return employeeIds.stream().collect(Collectors.toMap(x -> x, effectTalentFileSet::contains, (x1, x2) -> x1));
    }

    /**
     * save API
     */
    public void save(DynamicObject[] talentFiles) {
        FILE_HELPER.save(talentFiles);
    }

    /**
     * queryOne api
     */
    public DynamicObject queryOne(String selectProperties, QFilter[] qFilters) {
        return FILE_HELPER.loadOne(selectProperties, qFilters);
    }

    public void update(List<DynamicObject> talentFiles) {
         FILE_HELPER.update(talentFiles.toArray(new DynamicObject[0]));
    }

    public int count(QFilter[] filters) {
        // Passes the entity number explicitly along with the filters and returns the matching row
        // count.
        return FILE_HELPER.count("tdcs_talentfile", filters);
    }
}
