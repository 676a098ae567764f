/*
 * Keeps a certificate quota for talent files in step with the people who hold enabled talent
 * files. Each run first releases the certificates of employees who have disabled talent files and
 * no enabled one. It then reads the remaining quota and assigns certificates to employees with
 * enabled talent files that lack one. Assignment covers either the employee numbers in the
 * "number" parameter or all enabled files, in batches. All quota calls go through
 * TDCSCertCommonHelper with the same code literal and TLMG_TALENTFILE, and execute logs the
 * returned TaskResultResponse.
 */
package kd.tdc.tdcs.bussiness.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.application.service.TalentFileApplicationService;
import kd.tdc.tdcs.bussiness.domain.license.TDCSCertCommonHelper;
import kd.tdc.tdcs.bussiness.dto.TaskResultResponse;

/**
 * <p>
 * 人才档案-证书同步定时任务
 * </p>
 */
public class TalentFileCertSyncTask extends AbstractTask {
    private final static Log logger = LogFactory.getLog(TalentFileCertSyncTask.class);
    private static final HRBaseServiceHelper FILE_HELPER = new HRBaseServiceHelper("tdcs_talentfile");
    private static final HRBaseServiceHelper HRPI_EMPLOYEE_HELPER = new HRBaseServiceHelper("hrpi_employee");
    private static final String TLMG_TALENTFILE = "tlmg_talentfile";
    // 单次查询最大批次
    private static final int BATCH_MAXIMUM = 100000;
    private static final QFilter IS_CURRENTVERSION_QFILTER = new QFilter("iscurrentversion", "=", "1");
    private static final QFilter DATASTATUS_ENABLE_QFILTER = new QFilter("datastatus", "=", "1");
    private static final QFilter DATASTATUS_DISABLE_QFILTER = new QFilter("datastatus", "=", "0");

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        TaskResultResponse<String> result = this.sync(map);
        logger.info(result.toString());
    }

    /**
     * 现有人才档案信息-》证书数同步更新
     *
     * @param map 手动执行入参，number 属性
     */
    private TaskResultResponse<String> sync(Map<String, Object> map) {
        TalentFileApplicationService TALENT_FILE = new TalentFileApplicationService();
        // 查出已禁用人才档案人员ID
        QFilter[] qFilters = {DATASTATUS_DISABLE_QFILTER};
        // All disabled talent files are loaded in one query without batching, and only the
        // employee field is read.
        DynamicObject[] disableTalentFileArr = TALENT_FILE.query("employee", qFilters);
        // 释放证书
        if (disableTalentFileArr != null && disableTalentFileArr.length > 0) {
            // The release runs before the first getCertCount, so certificates freed here already
            // count as available below.
            this.dealDisableTalentFile(disableTalentFileArr);
        }

        int certCount = this.getCertCount();
        if (certCount == 0) {
            return TaskResultResponse.fail("cert count is 0");
        }

        String empNumberStr = (String) map.get("number");
        // 指定人员编号时只同步指定人员，否则同步全部有效人才档案
        if (!HRStringUtils.isEmpty(empNumberStr) && empNumberStr.split(",").length != 0) {
            String[] empNumber = empNumberStr.split(",");
            return this.dealSpecificEmp(Arrays.asList(empNumber));
        }

        return this.dealAllEnableTalentFile();
    }

    /**
     * 释放已经禁用人才档案证书资源
     *
     * @param disableTalentFileArr 禁用人才档案集合
     */
    private void dealDisableTalentFile(DynamicObject[] disableTalentFileArr) {
        TalentFileApplicationService TALENT_FILE = new TalentFileApplicationService();
        List<Long> employeeIds = Arrays.stream(disableTalentFileArr)
                .map(talentFile -> talentFile.getLong("employee.id"))
                .collect(Collectors.toList());
        // 仍有启用人才档案的人员不释放证书
        QFilter employeeIdQFilter = new QFilter("employee", "in", employeeIds);
        QFilter[] talentFileFilters = {DATASTATUS_ENABLE_QFILTER, employeeIdQFilter};
        DynamicObject[] enableTalentFileArr = TALENT_FILE.query("employee", talentFileFilters);
        // An employee who also has an enabled talent file is dropped from the release list.
        // removeAll removes every matching entry, so duplicate ids go too.
        List<Long> enableEmployeeIdList = Arrays.stream(enableTalentFileArr).map(talentFile -> talentFile.getLong("employee.id")).collect(Collectors.toList());
        employeeIds.removeAll(enableEmployeeIdList);

        if (!employeeIds.isEmpty()) {
            this.releaseCert(employeeIds);
        }
    }

    /**
     * 同步指定人员人才档案信息-》证书数同步更新
     *
     * @param empNumber 人员编号
     */
    private TaskResultResponse<String> dealSpecificEmp(List<String> empNumber) {
        TalentFileApplicationService TALENT_FILE = new TalentFileApplicationService();
        logger.info("dealSpecificEmp empNumber:{}", empNumber);
        QFilter qFilter = new QFilter("number", "in", empNumber);
        // Only current-version, enabled employee records with a matching number are used. Unknown
        // numbers are skipped without notice, and the call fails only when none match.
        DynamicObject[] employeeArr = HRPI_EMPLOYEE_HELPER.query("id", new QFilter[]{IS_CURRENTVERSION_QFILTER, DATASTATUS_ENABLE_QFILTER, qFilter});
        if (employeeArr == null || employeeArr.length == 0) {
            return TaskResultResponse.fail("specific emp is not exist");
        }

        List<Long> employeeIdList = Arrays.stream(employeeArr).map(employeeDyn -> employeeDyn.getLong("id")).collect(Collectors.toList());
        QFilter employeeQFilter = new QFilter("employee", "in", employeeIdList);
        DynamicObject[] talentFileArr = TALENT_FILE.query("id,employee", new QFilter[]{DATASTATUS_ENABLE_QFILTER, employeeQFilter});
        List<Long> employeeIdExistTalentFile = Arrays.stream(talentFileArr)
                .map(talentFile -> talentFile.getLong("employee.id"))
                .collect(Collectors.toList());
        logger.info("dealSpecificEmp employeeIdExistTalentFile  :{}", employeeIdExistTalentFile);
        // Employees without an enabled talent file are never sent to the certificate check.
        Set<Long> noCertEmployeeIdSet = getNoCertEmployeeSet(employeeIdExistTalentFile);
        if (noCertEmployeeIdSet.isEmpty()) {
            return TaskResultResponse.fail("noCertEmployeeIdSet is empty");
        }

        List<Long> toOccupyCertEmployeeIds = new ArrayList<>(noCertEmployeeIdSet);
        // The count is read again because the check in sync ran before the lookups above; a count
        // of 0 ends with a failure result.
        int certCount = this.getCertCount();
        logger.info("dealSpecificEmp getNoCertEmployeeIdSet :{}", toOccupyCertEmployeeIds);
        if (certCount == 0) {
            return TaskResultResponse.fail("cert count is 0");
        }

        // 剩余证书数量不足时，只占用剩余可用数量
        if (certCount < toOccupyCertEmployeeIds.size()) {
            // Example: with 3 certificates left and 5 employees lacking one, the first 3 in the
            // list are taken. The list comes from a HashSet, so which 3 are taken does not follow
            // id order.
            toOccupyCertEmployeeIds = toOccupyCertEmployeeIds.subList(0, certCount);
        }

        Map<String, Object> userCertResult = this.userCert(toOccupyCertEmployeeIds);
        logger.info(userCertResult.toString());
        // Success depends only on the helper returning "TRUE" under STATE.
        if ("TRUE".equals(userCertResult.get("STATE"))) {
            return TaskResultResponse.success();
        } else {
            return TaskResultResponse.fail("specific emp user cert failed");
        }
    }

    /**
     * 同步所有有效的人才档案证书资源信息
     *
     */
    private TaskResultResponse<String> dealAllEnableTalentFile() {
        int certCount = this.getCertCount();
        if (certCount == 0) {
            return TaskResultResponse.fail("cert count is 0");
        }
        int allEnableTalentFileCount = FILE_HELPER.count("tdcs_talentfile", new QFilter[]{DATASTATUS_ENABLE_QFILTER});
        // Example: 250000 enabled files give 250000 / 100000 + 1 = 3 rounds. With exactly 200000
        // files the third round finds an empty batch and breaks.
        int loopTimes = allEnableTalentFileCount / BATCH_MAXIMUM + 1;
        long maxTalentFileId = 0L;
        for (int i = 0; i < loopTimes; i++) {
            QFilter idQFilter = new QFilter("id", ">", maxTalentFileId);
            // Each batch takes enabled files with an id above the last id seen, in ascending order
            // and capped at BATCH_MAXIMUM, so no offset is needed.
            DynamicObject[] talentFileArr = FILE_HELPER.query("id,employee", new QFilter[]{DATASTATUS_ENABLE_QFILTER, idQFilter}, "id asc", BATCH_MAXIMUM);
            if (talentFileArr == null || talentFileArr.length == 0) {
                break;
            }

            List<Long> employeeIds = Arrays.stream(talentFileArr)
                    .map(talentFile -> talentFile.getLong("employee.id"))
                    .collect(Collectors.toList());
            // The last id is recorded before the continue below, so the next round never reads the
            // same batch again.
            maxTalentFileId = talentFileArr[talentFileArr.length - 1].getLong("id");
            // The remaining quota is read again each round, because the previous round's userCert
            // may have used part of it.
            int certCountLoop = this.getCertCount();
            Set<Long> noCertEmployeeIdSet = getNoCertEmployeeSet(employeeIds);
            if (noCertEmployeeIdSet.isEmpty()) {
                // 本批次人员均已占用证书，继续处理下一批次
                continue;
            }

            List<Long> toOccupyCertEmployeeIds = new ArrayList<>(noCertEmployeeIdSet);
            logger.info("getNoCertEmployeeIdSet :{}", toOccupyCertEmployeeIds);
            if (certCountLoop == 0) {
                return TaskResultResponse.fail("cert count is 0");
            }

            // 剩余证书数量不足时，只占用剩余可用数量
            if (certCountLoop < toOccupyCertEmployeeIds.size()) {
                toOccupyCertEmployeeIds = toOccupyCertEmployeeIds.subList(0, certCountLoop);
            }

            // The result is only logged: a failed assignment neither stops the loop nor changes
            // the final success result.
            Map<String, Object> userCertResult = this.userCert(toOccupyCertEmployeeIds);
            logger.info(userCertResult.toString());
        }

        return TaskResultResponse.success();
    }

    /**
     * 获取当前业务实体剩余证书数量
     *
     * @return 证书数量
     */
    public int getCertCount() {
        Map<String, Object> verifyCert = TDCSCertCommonHelper.verifyCert("250E313JJAPH", TLMG_TALENTFILE);
        // Both counts arrive as strings and are parsed, so a missing or non-numeric value throws.
        // The result is totalCount minus usedCount; for example, 500 and 480 give 20.
        int totalCount = Integer.parseInt((String) verifyCert.get("totalCount"));
        int usedCount = Integer.parseInt((String) verifyCert.get("usedCount"));
        return totalCount - usedCount;
    }

    public void releaseCert(List<Long> employeeIds) {
        TDCSCertCommonHelper.releaseCertByEmployeeIds("250E313JJAPH", TLMG_TALENTFILE, employeeIds);
    }

    public Map<String, Object> userCert(List<Long> employeeIds) {
        return TDCSCertCommonHelper.updateUsedCertCount("250E313JJAPH", TLMG_TALENTFILE, employeeIds);
    }

    /**
     * 根据人员Id查询对应有效证书信息
     *
     * @param employeeIds 人员ID
     * @return 没有有效证书的人员ID集合
     */
    private Set<Long> getNoCertEmployeeSet(List<Long> employeeIds) {
        Map<String, Object> verifyCertResult = TDCSCertCommonHelper.verifyCertByEmployeeIds("250E313JJAPH", TLMG_TALENTFILE, employeeIds);
        String state = (String) verifyCertResult.get("STATE");
        Set<Long> noCertPIdSet = new HashSet<>();
        // Only a "FAIL" state yields ids: employees listed under NEXISTID and EXCEPTID are merged
        // without duplicates. Any other state gives an empty set, which callers treat as nobody
        // needing a certificate.
        if ("FAIL".equals(state)) {
            List<Long> nExistPidList = (List<Long>) verifyCertResult.get("NEXISTID");
            if (nExistPidList != null) {
                noCertPIdSet.addAll(nExistPidList);
            }

            List<Long> exceptIdList = (List<Long>) verifyCertResult.get("EXCEPTID");
            if (exceptIdList != null) {
                noCertPIdSet.addAll(exceptIdList);
            }
        }

        return noCertPIdSet;
    }
}
