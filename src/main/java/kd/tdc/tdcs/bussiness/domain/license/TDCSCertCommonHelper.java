/*
 * Tracks which persons hold a license seat in a license group, storing one tdcs_certdetail row per
 * pid and group with a signature built from both. Public entry points turn employee ids into pids
 * through hrpi_employee, resolve the group from the app and form ids, load the matching detail
 * rows, and split the pids into holders, non-holders and rows whose stored signature no longer
 * matches. The prepare and verify methods only read. updateUsedCertCount consumes app-level count
 * through HRCertCommonHelper and inserts rows, release deletes rows, and updateCertDetailShaStr
 * re-signs a whole group. Results come back as maps keyed STATE, DATA, MSG, EXISTID, NEXISTID and
 * EXCEPTID, and the remaining methods build user-facing messages.
 */
package kd.tdc.tdcs.bussiness.domain.license;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.id.IDService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRBizCertSignHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;

import org.apache.commons.lang.StringUtils;

/**
 * Has only static members; all reads and writes of detail rows go through the shared
 * HRTI_CERTHELPER.
 */
public final class TDCSCertCommonHelper {
    private static final Log logger = LogFactory.getLog(TDCSCertCommonHelper.class);
    private static final String TDCS_CERTENTITY = "tdcs_certdetail";
    /**
     * Bound to tdcs_certdetail; every row it handles carries id, pid, groupid, shastr, holdtime
     * and modifytime.
     */
    private static final HRBaseServiceHelper HRTI_CERTHELPER = new HRBaseServiceHelper(TDCS_CERTENTITY);

    /**
     * 准备校验许可相关信息，封装到返回的map中
     * <b>不改变任何状态</b>
     *
     * @param bizAppID:   许可页面所属应用标识
     * @param bizObjID:   许可页面标识
     * @param employeeIds: 员工id集合
     */
    public static Map<String, Object> prepareVerifyCertCount(String bizAppID, String bizObjID, List<Long> employeeIds) {
        Map<String, Object> resultMap = new HashMap<>();

        // Throws KDBizException when employeeIds is null or empty; the app and form ids themselves
        // are not checked.
        validateParameter(bizAppID, bizObjID, employeeIds);
        String groupId = getGroupId(bizAppID, bizObjID);
        // Employees with no hrpi_employee row are absent from the map and drop out of every result
        // list without error.
        Map<Long, Long> employeeIdToPidMap = convertPidByEmployeeIds(employeeIds);
        List<Long> pidList = new ArrayList<>(employeeIdToPidMap.values());
        // Inverse map so pid results can be reported as employee ids; if two employees share a
        // pid, the one iterated last is the only one reported.
        Map<Long, Long> pidEmployeeIdMap = new HashMap<>(employeeIdToPidMap.size());
        for (Map.Entry<Long, Long> entry : employeeIdToPidMap.entrySet()) {
            pidEmployeeIdMap.put(entry.getValue(), entry.getKey());
        }

        // Only rows of this group whose pid is in pidList are loaded.
        DynamicObject[] certDetails = loadCertDetail(groupId, pidList);
        // Rows whose stored shastr differs from a freshly generated one; an empty array when all
        // match.
        DynamicObject[] exceptionCertDetails = batchCheckSignStr(certDetails);

        // 尚未占用许可的pid即本次预期消耗
        List<Long> unCertDetails = getUnCertDetailDiffPids(pidList, certDetails);
        // Asks whether the newcomers would fit. Example: three pids requested and one already has
        // a row, so the check is made for 2.
        Map<String, String> preVerifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID, unCertDetails.size());

        // NEXISTID holds the employees who would need a new seat.
        resultMap.put("NEXISTID", convertEmployeeId(unCertDetails, pidEmployeeIdMap));
        List<Long> exceptionPids = getPidByCertDetail(exceptionCertDetails);
        resultMap.put("EXCEPTID", convertEmployeeId(exceptionPids, pidEmployeeIdMap));
        List<Long> existCertPids = getPidByCertDetail(certDetails);
        // Removing the mismatched pids keeps each employee in only one of EXISTID and EXCEPTID.
        // Example: pids 10, 11, 12, rows for 10 and 11, with 11 mis-signed, gives EXISTID for 10,
        // EXCEPTID for 11 and NEXISTID for 12.
        existCertPids.removeAll(exceptionPids);
        resultMap.put("EXISTID", convertEmployeeId(existCertPids, pidEmployeeIdMap));
        resultMap.put("DATA", preVerifyCertMap);

        logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.prepareVerifyCertCount: " +
                "unCertDetail={},existCertPid={},preVerifyCertMap={}", unCertDetails, existCertPids, preVerifyCertMap);

        return resultMap;
    }


    /**
     * 消耗许可数量
     *
     * @param bizAppID:    许可保存时，需要保存的许可字段对应的应用标识
     * @param bizObjID:    许可保存时，需要保存的许可字段对应的formId
     * @param employeeIds: 员工id集合
     */
    public static Map<String, Object> updateUsedCertCount(String bizAppID, String bizObjID, List<Long> employeeIds) {
        logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.updateUsedCertCount-1: " +
                        "bizAppID = {},bizObjID = {} ,employeeIds={}",
                bizAppID, bizObjID, employeeIds);

        Map<String, Object> resultMap = new HashMap<>();
        validateParameter(bizAppID, bizObjID, employeeIds);

        Map<Long, Long> employeeIdToPidMap = TDCSCertCommonHelper.convertPidByEmployeeIds(employeeIds);
        List<Long> pidList = new ArrayList<>(employeeIdToPidMap.values());

        String groupId = getGroupId(bizAppID, bizObjID);
        // Rows of pids that already hold a seat in this group; their signatures are not rechecked
        // here.
        DynamicObject[] certDetails = loadCertDetail(groupId, pidList);

        List<Long> unCertDetails = getUnCertDetailDiffPids(pidList, certDetails);
        //所有的人员都在本级表之中
        if (unCertDetails.size() == 0) {
            batchUpdateUsedCertDetails(certDetails);
            resultMap.put("STATE", "TRUE");
        } else {
            // Checks capacity for the newcomers only before anything is written.
            Map<String, String> preVerifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID, unCertDetails.size());
            // 禁止模式
            if (HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(preVerifyCertMap.get("infoType"))) {
                resultMap.put("DATA", preVerifyCertMap);
                resultMap.put("STATE", "FALSE");
            }
            // 非禁止模式：先更新app级许可和明细表，再返回成功
            else {
                // Consumes app-level count for newcomers only, since existing holders already hold
                // a seat; then existing rows are touched and a signed row is inserted for each
                // newcomer.
                Map<String, String> usedCertMap = HRCertCommonHelper.updateUsedCertCount(bizAppID, bizObjID, unCertDetails.size());
                batchUpdateUsedCertDetails(certDetails);
                batchInsertCertDetails(unCertDetails, groupId);
                resultMap.put("DATA", usedCertMap);
                resultMap.put("STATE", "TRUE");
            }
        }

        logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.updateUsedCertCount-2: resultMap={}", resultMap);
        return resultMap;
    }

    /**
     * 校验许可，不扣减许可数量
     */
    public static Map<String, Object> verifyCert(String bizAppID, String bizObjID) {
        // Uses only the group-level check, with no parameter validation and no access to the
        // detail table; the raw map is returned as is.
        Map verifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID);
        logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.verifyCert: bizAppID={},bizObjID={},verifyCertMap={}",
                bizAppID, bizObjID, verifyCertMap);
        return verifyCertMap;
    }

    /**
     * 通过pid校验许可，不扣减许可数量
     *
     * @param bizAppID: 许可页面所属应用标识
     * @param bizObjID: 许可页面标识
     * @param pids:     要校验的pid集合
     * @return STATE: 状态（NORMAL/FAIL/FORBID），DATA: 许可校验信息，MSG：错误消息
     */
    public static Map<String, Object> verifyCertByPid(String bizAppID, String bizObjID, List<Long> pids) {
        logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.verifyCertByPid-1: " +
                        "bizAppID = {},bizObjID = {} ,pids={}",
                bizAppID, bizObjID, pids);

        Map<String, Object> resultMap = new HashMap<>();
        // Throws on a null or empty pid list before any lookup.
        validateParameter(bizAppID, bizObjID, pids);
        // This map is returned as DATA and is also modified below, so in forbidden mode DATA
        // carries FD_HTML_MESSAGE as well.
        Map<String, String> verifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID);
        String state = "NORMAL";
        String errorMessage = "";

        String groupId = getGroupId(bizAppID, bizObjID);
        DynamicObject[] certDetails = loadCertDetail(groupId, pids);
        // May be null only if no rows were loaded, which is why the checks below test for null as
        // well as length.
        DynamicObject[] exceptionCertDetails = batchCheckSignStr(certDetails);
        List<Long> unCertDetails = getUnCertDetailDiffPids(pids, certDetails);

        // 禁止模式
        if (HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(verifyCertMap.get("infoType"))) {
            state = "FORBID";
            String htmlMessage = getForbiddenHtmlMessage();
            verifyCertMap.put("FD_HTML_MESSAGE", htmlMessage);
            if (exceptionCertDetails != null && exceptionCertDetails.length > 0) {
                resultMap.put("EXCEPTID", getPidByCertDetail(exceptionCertDetails));
            }
            if (unCertDetails != null && unCertDetails.size() > 0) {
                resultMap.put("NEXISTID", unCertDetails);
            }
        } else {
            // 签名校验失败
            if (exceptionCertDetails != null && exceptionCertDetails.length > 0) {
                state = "FAIL";
                resultMap.put("EXCEPTID", getPidByCertDetail(exceptionCertDetails));
            }
            // 未占用许可
            if (unCertDetails != null && unCertDetails.size() > 0) {
                state = "FAIL";
                resultMap.put("NEXISTID", unCertDetails);
            }
            if ("FAIL".equals(state)) {
                // The message is prefixed with the group name looked up from groupId.
                errorMessage = String.format(ResManager.loadKDString("%s" + "许可校验异常，请联系管理员。",
                                "TDCSCertCommonHelper_1", "tdc-tdcs-business", new Object[0]),
                        HRCertCommonHelper.getGroupName(groupId));
            }
        }

        // STATE stays NORMAL only when the group is not forbidden and every pid has a row whose
        // signature matches.
        resultMap.put("STATE", state);
        resultMap.put("DATA", verifyCertMap);
        resultMap.put("MSG", errorMessage);
        logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.verifyCertByPid-2: resultMap={}", resultMap);
        return resultMap;
    }

    /**
     * 通过员工校验许可
     *
     * @param bizAppID:   许可页面所属应用标识
     * @param bizObjID:   许可页面标识
     * @param employeeIds: 要校验的员工id集合
     * @return {
     * Map<String, Object>
     * STATE: 返回状态码
     * DATA: 许可校验信息
     * MSG：错误消息
     * }
     */
    public static Map<String, Object> verifyCertByEmployeeIds(String bizAppID, String bizObjID,
                                                              List<Long> employeeIds) {
        logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.verifyCertByEmployeeIds: " +
                        "bizAppID = {},bizObjID = {} ,employeeIds={}",
                bizAppID, bizObjID, employeeIds);

        // 1.员工id转换为pid
        Map<Long, Long> employedIdPidMap = convertPidByEmployeeIds(employeeIds);
        // Inverse map, used to turn the pid lists returned by verifyCertByPid back into employee
        // ids.
        Map<Long, Long> pidEmployeeIdMap = new HashMap<>(employedIdPidMap.size());
        for (Map.Entry<Long, Long> entry : employedIdPidMap.entrySet()) {
            pidEmployeeIdMap.put(entry.getValue(), entry.getKey());
        }
        List<Long> pids = new ArrayList<>(employedIdPidMap.values());

        // 2.具体校验许可
        Map<String, Object> result = verifyCertByPid(bizAppID, bizObjID, pids);

        // 3.处理包含的id
        List<Long> abnormalityPids = Lists.newArrayList();
        // verifyCertByPid adds these keys only for non-empty lists, and the values are pids until
        // they are replaced here.
        if (result.containsKey("NEXISTID")) {
            List<Long> notExistPids = (List<Long>) result.get("NEXISTID");
            abnormalityPids.addAll(notExistPids);
            // 不存在的id跟随返回
            result.put("NEXISTID", convertEmployeeId(notExistPids, pidEmployeeIdMap));
        }
        if (result.containsKey("EXCEPTID")) {
            List<Long> exceptionPids = (List<Long>) result.get("EXCEPTID");
            abnormalityPids.addAll(exceptionPids);
            // 校验异常的id跟随返回
            result.put("EXCEPTID", convertEmployeeId(exceptionPids, pidEmployeeIdMap));
        }

        // 4.返回检验结果
        if (abnormalityPids.size() > 0) {
            // Names are looked up by pid among current-version primary employee records, so the
            // count of names can differ from abnormalityPids.size().
            Map<String, String> employeeInfoMap = getEmployeeInfoMap(abnormalityPids);
            String employeeNames = employeeInfoMap.get("name");
            String employeeEmpnumbers = employeeInfoMap.get("number");
            String errorMessage = ResManager.loadKDString("%s"
                    + "许可校验异常，无法执行该操作，请联系系统管理员确认许可信息。","TDCSCertCommonHelper_0", "tdc-tdcs-business", new Object[]{employeeNames});
            // The choice follows the pid count: one pid gives a sentence with name and number,
            // more gives a boxed list of the joined names.
            String errorHtmlMessage = abnormalityPids.size() == 1 ? ResManager.loadKDString( "<p>"
                    + "{0}（{1}）"
                    + "<font color=\"#FF5F1F\">许可校验异常</font>"
                    + "，无法执行该操作，请联系系统管理员确认许可信息。"
                    + "</p>","TDCSCertCommonHelper_4", "tdc-tdcs-business", new Object[]{employeeNames,employeeEmpnumbers})
            : getMulPersonErrorHtmlMessage(employeeNames);
            result.put("MSG", errorMessage);
            result.put("FAIL_HTML_MESSAGE", errorHtmlMessage);
        }
        return result;
    }

    /**
     * 通过员工释放许可占用
     *
     * @param bizAppID:   许可页面所属应用标识
     * @param bizObjID:   许可页面标识
     * @param employeeIds: 要释放的员工id集合
     */
    public static void releaseCertByEmployeeIds(String bizAppID, String bizObjID, List<Long> employeeIds) {
        logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.releaseCertByEmployeeIds: "
                + "bizAppID={},bizObjID={},employeeIds={}", bizAppID, bizObjID, employeeIds);
        // Employees without an hrpi_employee record are skipped; if none resolve, releaseCertByPid
        // throws on the empty list.
        Map<Long, Long> personIdPidMap = convertPidByEmployeeIds(employeeIds);
        List<Long> pids = new ArrayList<>(personIdPidMap.values());
        releaseCertByPid(bizAppID, bizObjID, pids);
    }

    /**
     * Deletes the group's detail rows for the given pids; no app-level count is touched here.
     */
    private static void releaseCertByPid(String bizAppID, String bizObjID, List<Long> pids) {
        validateParameter(bizAppID, bizObjID, pids);
        String groupId = getGroupId(bizAppID, bizObjID);

        DynamicObject[] certDetails = loadCertDetail(groupId, pids);
        releaseCertDetails(certDetails);
        logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.releaseCertByEmployeeIds: "
                + "bizAppID={},bizObjID={},pids={}", bizAppID, bizObjID, pids);
    }

    /**
     * 将员工id批量转换为pid, 该参数在许可相关接口中使用
     *
     * @param employeeIds 员工id
     * @return map 返回 key=employeeId,value=pid的map
     */
    public static Map<Long, Long> convertPidByEmployeeIds(List<Long> employeeIds) {
        // Null is rejected outright, and lists over 100000 ids are refused before querying.
        if (employeeIds == null) {
            throw new KDBizException("convertPidById parameter employeeIds is null,please check!");
        }
        if (employeeIds.size() > 100000) {
            throw new KDBizException("convertPidById parameter employeeIds size > 100000,please check!");
        }

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_employee");
        // Reads only id and the linked global person id for the requested employees.
        DynamicObject[] employeeDys = serviceHelper.queryOriginalArray("id,globalperson.id",
                new QFilter[]{new QFilter("id", "in", employeeIds)});

        // 没有查询到直接返回空map
        if (employeeDys == null) {
            return new HashMap<>(0);
        }

        Map<Long, Long> pidMap = new HashMap<>(employeeDys.length);
        for (DynamicObject employee : employeeDys) {
            Long id = employee.getLong("id");
            Long globalPersonId = employee.getLong("globalperson.id");
            // Keyed by employee id, so a duplicate id in the query result keeps the last row's
            // pid.
            pidMap.put(id, globalPersonId);
        }
        return pidMap;
    }


    /**
     * Recomputes the signature of every detail row in the group and writes back only the rows
     * whose value changed.
     */
    public static void updateCertDetailShaStr(String groupId) {
        // 禁止模式下不更新签名
        Map<String, String> map = HRCertCommonHelper.verifyCertCount(groupId);
        if (StringUtils.equals(map.get("infoType"), HRCertPromptInfoTypeEnum.FORBIDDEN.getName())) {
            logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.updateCertDetailShaStr is FORBIDDEN!");
            return;
        }
        // Passing null pids loads every row of the group.
        DynamicObject[] dynamicObjects = loadCertDetail(groupId, null);
        List<DynamicObject> rows = new ArrayList<>(dynamicObjects.length);
        for (DynamicObject detail : dynamicObjects) {
            String pidStr = detail.getString("pid");
            String newShaStr = generateSignStr(pidStr, groupId);
            String oldShaStr = detail.getString("shastr");
            // Unchanged rows are left alone, so their modifytime keeps its earlier value.
            if (!StringUtils.equals(newShaStr, oldShaStr)) {
                detail.set("shastr", newShaStr);
                detail.set("modifytime", new Date());
                rows.add(detail);
            }
        }
        if (!rows.isEmpty()) {
            HRTI_CERTHELPER.updateDatas(rows.toArray(new DynamicObject[rows.size()]));
        }
        logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.updateCertDetailShaStr count is {}", rows.size());
    }

    /**
     * 传入一组pid，获取以分隔符分割的name,number.
     *
     * @param personIds pid列表
     * @return 以分隔符分割的name和number,返回的个数跟入参个数可能不一致
     */
    public static Map<String, String> getEmployeeInfoMap(List<Long> personIds) {
        // Joins names and employee numbers in the same order, so the nth name matches the nth
        // number. Example: employees A (001) and B (002) give name "A、B" and number "001、002"; no
        // match gives two empty strings.
        Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(2);
        //员工姓名拼接
        StringBuilder names = new StringBuilder();
        //员工编号拼接
        StringBuilder empNumbers = new StringBuilder();
        QFilter globlePersonFilter = new QFilter("globalperson.id", "in", personIds);
        QFilter currentVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter primaryFilter = new QFilter("isprimary", "=", "1");
        //获取员工信息
        DynamicObject[] employeeDyns = BusinessDataServiceHelper.load("hrpi_employee",
                "id,name,empnumber",
                new QFilter[]{globlePersonFilter, currentVersionFilter, primaryFilter});
        // The separator is added between entries only, never after the last one.
        if (employeeDyns != null && employeeDyns.length > 0) {
            for (int i = 0; i < employeeDyns.length; i++) {
                names.append(employeeDyns[i].getString("name"));
                empNumbers.append(employeeDyns[i].getString("empnumber"));
                if (i != employeeDyns.length - 1) {
                    names.append("、");
                    empNumbers.append("、");
                }
            }

        }
        resultMap.put("name", names.toString());
        resultMap.put("number", empNumbers.toString());
        return resultMap;

    }

    /**
     * 根据人名返回异常消息
     */
    public static String getExceptionMsg(String name) {
        // Same wording as message TDCSCertCommonHelper_0, loaded under its own resource key with
        // the given name.
        return ResManager.loadKDString("%s" + "许可校验异常，无法执行该操作，请联系系统管理员确认许可信息。","TDCSCertCommonHelper_3", "tdc-tdcs-business", new Object[]{name});
    }

    /**
     * Only the list is checked; the app and form id arguments are ignored.
     */
    private static void validateParameter(String bizAppID, String bizObjID, List<Long> pids) {
        if (pids != null && pids.size() != 0) {
            return;
        }
        throw new KDBizException("Call parameter pids is null or empty,please check!");
    }

    /**
     * Every lookup and write uses this group id, so rows of different groups for the same pid stay
     * separate.
     */
    private static String getGroupId(String appId, String formId) {
        return HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
    }

    /**
     * The salt joins pid and group with a hyphen, e.g. pid "42" and group "g1" give "42-g1", so
     * the same pid signs differently per group.
     */
    private static String generateSignStr(String pidStr, String groupId) {
        String salt = MessageFormat.format("{0}-{1}", pidStr, groupId);
        return HRBizCertSignHelper.getSignData(pidStr, salt);
    }

    /**
     * Returns null when certDetails is null, otherwise an array of the rows that fail, possibly
     * empty.
     */
    private static DynamicObject[] batchCheckSignStr(DynamicObject[] certDetails) {
        DynamicObject[] exceptionCertDetails = null;
        if (certDetails != null) {
            List<DynamicObject> exceptionCertList = new ArrayList<>(certDetails.length);
            for (DynamicObject certDetail : certDetails) {
                if (!checkSignStr(certDetail)) {
                    exceptionCertList.add(certDetail);
                }
            }
            exceptionCertDetails = exceptionCertList.toArray(new DynamicObject[0]);
        }
        return exceptionCertDetails;
    }

    /**
     * A row passes only when its stored shastr equals the signature recomputed from its own pid
     * and group.
     */
    private static boolean checkSignStr(DynamicObject certDetail) {
        //获取pid
        long pid = certDetail.getLong("pid");
        String pidStr = String.valueOf(pid);
        //获取groupId
        String groupId = certDetail.getString("groupid");
        //获取shastr
        String oldShaStr = certDetail.getString("shastr");
        //新生成shastr
        String newShaStr = generateSignStr(pidStr, groupId);
        logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.checkSignStr pid={}", pid);
        return StringUtils.equals(newShaStr, oldShaStr);
    }

    /**
     * With null or empty pids the whole group is loaded; callers that passed validateParameter
     * always supply pids.
     */
    private static DynamicObject[] loadCertDetail(String groupId, List<Long> pids) {
        String selectProperties = "id,pid,groupid,shastr,holdtime,modifytime";
        QFilter groupFilter = QFilter.of("groupid=?", new Object[]{groupId});
        if (pids != null && pids.size() > 0) {
            QFilter pidFilter = new QFilter("pid", "in", pids);
            QFilter[] qFilters = new QFilter[]{pidFilter, groupFilter};
            return HRTI_CERTHELPER.query(selectProperties, qFilters);
        } else {
            DynamicObject[] objects = HRTI_CERTHELPER.query(selectProperties, groupFilter.toArray());
            return objects;
        }
    }

    /**
     * Ids are generated in one batch, one per pid; each row is signed for its pid and group, and
     * holdtime and modifytime are set to the same instant.
     */
    private static void batchInsertCertDetails(List<Long> pids, String groupId) {
        if (pids != null && pids.size() > 0) {
            long[] pkIds = IDService.get().genLongIds(pids.size());
            DynamicObject[] certDetails = new DynamicObject[pids.size()];
            for (int i = 0; i < pids.size(); i++) {
                DynamicObject certDetail = HRTI_CERTHELPER.generateEmptyDynamicObject();
                Date currentDate = new Date();
                certDetail.set("id", pkIds[i]);
                certDetail.set("pid", pids.get(i));
                certDetail.set("shastr", generateSignStr(String.valueOf(pids.get(i)), groupId));
                certDetail.set("groupid", groupId);
                certDetail.set("holdtime", currentDate);
                certDetail.set("modifytime", currentDate);
                certDetails[i] = certDetail;
            }
            HRTI_CERTHELPER.save(certDetails);
        }
    }

    /**
     * Only modifytime is refreshed; holdtime and the signature stay as they were.
     */
    private static void batchUpdateUsedCertDetails(DynamicObject[] certDetails) {
        if (certDetails != null && certDetails.length > 0) {
            for (DynamicObject certDetail : certDetails) {
                certDetail.set("modifytime", new Date());
            }
            HRTI_CERTHELPER.updateDatas(certDetails);
        }
    }

    /**
     * Rows are deleted by primary key; null or empty input does nothing.
     */
    private static void releaseCertDetails(DynamicObject[] certDetails) {
        if (certDetails != null && certDetails.length > 0) {
            List<Long> preDeleteDetailPks = Arrays.stream(certDetails)
                    .map(row -> row.getLong("id"))
                    .collect(Collectors.toList());
            HRTI_CERTHELPER.delete(preDeleteDetailPks.toArray());
        }
    }

    /**
     * sourcePids同existPids比较并取出需要为insert的pid
     *
     * @param sourcePids 源Pids
     * @param existPids  从许可明细表中查出来的已存在pids
     * @return 需要同步的
     */
    private static List<Long> getUnCertDetailDiffPids(List<Long> sourcePids, DynamicObject[] existPids) {
        // Copies sourcePids so the caller's list is untouched; removeAll drops every occurrence.
        // Example: source [1,2,3] with rows for 2 gives [1,3].
        List<Long> resultPidList = new ArrayList<>(sourcePids);
        resultPidList.removeAll(getPidByCertDetail(existPids));
        return resultPidList;
    }

    /**
     * A null array gives an empty list, so callers can pass batchCheckSignStr's result directly.
     */
    private static List<Long> getPidByCertDetail(DynamicObject[] certDetail) {
        if (certDetail == null) {
            return Collections.emptyList();
        }
        return Arrays.stream(certDetail).map(row -> row.getLong("pid")).collect(Collectors.toList());
    }

    /**
     * Each pid is mapped through the inverse map; a pid without an entry adds a null element, and
     * null or empty input gives an empty immutable list.
     */
    private static List<Long> convertEmployeeId(List<Long> pids, Map<Long, Long> pidEmployeeIdMap) {
        List<Long> list = Collections.emptyList();
        if (pids != null && pids.size() > 0) {
            list = new ArrayList<>(pids.size());
            for (Long row : pids) {
                list.add(pidEmployeeIdMap.get(row));
            }
        }
        return list;
    }

    /**
     * Multi-person failure text; the joined names fill the bordered paragraph.
     */
    public static String getMulPersonErrorHtmlMessage(String names) {
        return ResManager.loadKDString("<p><font color=\"#FF5F1F\">许可校验异常</font>，"
                + "无法执行该操作，请联系系统管理员确认许可信息："
                + "</p><p style=\"border: 1px solid #EEEEEE; font-size: 12px;"
                + " color: #666666; border-radius: 2px; padding: 5px;\">{0}</p>","TDCSCertCommonHelper_7", "tdc-tdcs-business", new Object[]{names});
    }

    /**
     * Returns what LicenseServiceHelper.isLicenseVerificationTime reports for the HR_TDC key.
     */
    public static Boolean isLicenseExpired() {
        return LicenseServiceHelper.isLicenseVerificationTime("HR_TDC");
    }

    /**
     * Shown when occupied seats are over the purchased limit; verifyCertByPid attaches it as
     * FD_HTML_MESSAGE.
     */
    public static String getForbiddenHtmlMessage() {
        return ResManager.loadKDString("<p>"
                + "许可占用数量<font color=\"#FB2323\"> 已超出 </font>购买数量上限，系统功能限制使用，请联系系统管理员补充许可购买数量。"
                + "</p>","TDCSCertCommonHelper_2", "tdc-tdcs-business", new Object[0]);
    }

    public static String getLicenseExpiredHtmlMessage() {
        return ResManager.loadKDString("<p>系统检测到产品正版验证"
                + "<font color=\"#FF5F1F\"> 已过期 </font>，无法进行该操作。"
                + "为保证本软件产品的合法使用，请您联系系统管理员下载更新许可后导入到产品端进行验证。"
                + "</p>","TDCSCertCommonHelper_8", "tdc-tdcs-business", new Object[0]);
    }

    public static String getLicenseExpiredTitle() {
        return ResManager.loadKDString("许可正版验证已过期","TDCSCertCommonHelper_9", "tdc-tdcs-business", new Object[0]);
    }

    /**
     * Warning text for occupancy nearing the purchased limit; nothing in this class calls it.
     */
    public static String getWarningHtmlMessage() {
        return ResManager.loadKDString("<p>"
                + "许可占用数量<font color=\"#FF5F1F\"> 即将达到 </font>购买数量上限，请联系系统管理员及时补充许可购买数量。"
                + "</p>","TDCSCertCommonHelper_5","tdc-tdcs-business",new Object[0]);
    }

    public static String getExceedHtmlMessage() {
        return ResManager.loadKDString("<p>"
                + "许可占用数量<font color=\"#FF5F1F\"> 已超过 </font>购买数量上限，请联系系统管理员及时补充许可购买数量。"
                + "</p>","TDCSCertCommonHelper_6","tdc-tdcs-business",new Object[0]);
    }

}
