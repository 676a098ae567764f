/*
 * Runs batch creation or expiry of talent files and tracks certificate usage and progress for each
 * batch. batchExecuteTalentFile writes a progress record to the app cache, takes a distributed
 * lock per operation type, and runs one or more partitions. Each partition is filled with HR
 * business unit, assignment and datastatus data, then split by empposrel id into rows to update
 * and rows to insert. Certificate counts are then taken for newly effective employees or released
 * for fully expired ones. Partition results merge into the cached progress under a per-batch lock,
 * and getProgressInfo reads that progress back; the other public methods hand straight off to
 * TalentFileDomainService.
 */
package kd.tdc.tdcs.bussiness.application.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.HRAppCacheImpl;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tdc.tdcs.bussiness.domain.license.TDCSCertCommonHelper;
import kd.tdc.tdcs.bussiness.domain.talentfile.service.TalentFileDomainService;
import kd.tdc.tdcs.bussiness.infrastructure.client.adminorg.service.IAdminOrgService;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmpPosOrgRelService;
import kd.tdc.tdcs.bussiness.infrastructure.client.hrbu.service.IHRCSStrategyService;
import kd.tdc.tdcs.common.bo.talentfile.RosterProgressInfo;
import kd.tdc.tdcs.enums.talentfile.ExpireTalentFileErrorEnum;
import kd.tdc.tdcs.enums.talentfile.InsertTalentFileErrorEnum;

/**
 * 人才档案操作应用服务
 */
public class TalentFileApplicationService {

    private static final Log LOG = LogFactory.getLog(TalentFileApplicationService.class);

    /**
     * Shared pool of 10 threads, used only when a batch is partitioned. Because it is static, all
     * concurrent batches draw on it, so at most 10 partitions run at once across every call.
     */
    private static final ExecutorService BATCH_EXECUTOR = ThreadPools.newExecutorService("TalentFileBatchExecutor", 10);
    /**
     * The check in batchExecuteTalentFile is strictly greater-than. 10000 rows run as one
     * synchronous partition; 10001 rows become two partitions of 10000 and 1.
     */
    private static final int PARTITION_THRESHOLD = 10000;
    private static final int BATCH_SIZE = 10000;

    /**
     * Holds one RosterProgressInfo per progress key. initProgress, updateProgressAtomic and
     * finalizeBatch write it, and getProgressInfo reads it.
     */
    private static final HRAppCacheImpl APP_CACHE = (HRAppCacheImpl) HRAppCache.get("tdcs");


    /**
     * 进度缓存Key模板：{opName}_{batchId} → 拼接操作类型和批次号
     */
    public static final String CACHE_PROGRESS_KEY = "cache_tlmg_batchopguide_progress_{0}_{1}";
    /**
     * 批次分布式锁Key模板：按操作类型加锁（"0"/"1"单独加锁）
     */
    public static final String CACHE_LOCK_KEY = "cache_tlmg_batchopguide_batch_{0}_lock";

    /**
     * 进度变更分布式锁Key模板：按批次号加锁
     */
    public static final String PROGRESS_LOCK_KEY = "cache_tlmg_batchopguide_progress_{0}_lock";

    /**
     * 操作类型
     */
    public static final String OP_CREATE = "0"; // 创建
    public static final String OP_EXPIRE = "1"; // 失效


    /**
     * 查询人才档案信息
     */
    public List<Map<String, Object>> queryTalentFileInfo(List<Long> buIds, List<Long> adminOrgIds, Map<String, Object> paramMap) {
        // A new domain service is created on every call, so this class keeps no per-instance
        // state; every public query or save method follows the same pattern.
        TalentFileDomainService FILE_DOMAIN_SERVICE = new TalentFileDomainService();
        return FILE_DOMAIN_SERVICE.queryTalentFileInfo(buIds, adminOrgIds, paramMap);
    }

    /**
     * 根据人员Id查询有生效的人才档案
     */
    public Map<Long, Long> queryTalentFileByEmpIds(List<Long> empIds) {
        TalentFileDomainService FILE_DOMAIN_SERVICE = new TalentFileDomainService();
        return FILE_DOMAIN_SERVICE.queryTalentFileByEmpIds(empIds);
    }

    /**
     * 根据人员Id+组织id查询有生效的人才档案
     */
    public Map<Long, Map<String, Long>> queryTalentFileByEmpIds(Long orgId, List<Long> empIds) {
        TalentFileDomainService FILE_DOMAIN_SERVICE = new TalentFileDomainService();
        return FILE_DOMAIN_SERVICE.queryTalentFileByEmpIds(orgId, empIds);
    }

    /**
     * 根据员工ID更新人才档案工号
     */
    public void updateTalentFileNumberByEmpId(String number, Long employeeId) {
        TalentFileDomainService FILE_DOMAIN_SERVICE = new TalentFileDomainService();
        FILE_DOMAIN_SERVICE.updateTalentFileNumberByEmpId(number, employeeId);
    }


    /**
     * 根据员工ID更新人才档案姓名
     */
    public void updateTalentFileNameByEmpId(String name, Long employeeId) {
        TalentFileDomainService FILE_DOMAIN_SERVICE = new TalentFileDomainService();
        FILE_DOMAIN_SERVICE.updateTalentFileNameByEmpId(name, employeeId);
    }

    /**
     * 根据filter查询
     */
    public DynamicObject[] query(String selectProperties, QFilter[] qFilters) {
        TalentFileDomainService FILE_DOMAIN_SERVICE = new TalentFileDomainService();
        return FILE_DOMAIN_SERVICE.query(selectProperties, qFilters);
    }

    public void save(DynamicObject[] talentFiles) {
        TalentFileDomainService FILE_DOMAIN_SERVICE = new TalentFileDomainService();
        FILE_DOMAIN_SERVICE.save(talentFiles);
    }

    /**
     * 获取进度信息
     */
    public RosterProgressInfo getProgressInfo(String batchId, String opName) {
        // The template takes opName first and batchId second, so opName "0" with batchId "B1"
        // gives cache_tlmg_batchopguide_progress_0_B1, the same key the batch methods write.
        String key = MessageFormat.format(CACHE_PROGRESS_KEY, opName, batchId);
        RosterProgressInfo rosterProgressInfo = APP_CACHE.get(key, RosterProgressInfo.class);
        // A missing or evicted entry returns an empty RosterProgressInfo, never null, so pollers
        // need no null check.
        if (rosterProgressInfo == null) {
            rosterProgressInfo = new RosterProgressInfo();
        }
        return rosterProgressInfo;
    }

    /**
     * 更新人才档案
     */
    private void updateTalentFile(List<DynamicObject> talentFiles, Set<Long> successIds, Map<String, Set<Long>> errors) {
        //过滤失效数据
        List<DynamicObject> expireTalentFiles = talentFiles.stream().filter(talentFile -> "0".equals(talentFile.getString("datastatus"))).collect(Collectors.toList());
        // Rows reach this point with datastatus already set by assembleDataStatus. "0" means the
        // end date is today or earlier and leads to certificate release, "1" leads to certificate
        // counting, and any other value is ignored. Only the effective path can record errors.
        if (HRCollUtil.isNotEmpty(expireTalentFiles)) {
            LOG.debug("updateTalentFile handleUpdateExpireTalentFile size：{}", expireTalentFiles.size());
            handleUpdateExpireTalentFile(expireTalentFiles);
        }
        //过滤生效数据
        List<DynamicObject> effectTalentFiles = talentFiles.stream().filter(talentFile -> "1".equals(talentFile.getString("datastatus"))).collect(Collectors.toList());
        if (HRCollUtil.isNotEmpty(effectTalentFiles)) {
            LOG.debug("updateTalentFile handleUpdateEffectTalentFile size：{}", effectTalentFiles.size());
            handleUpdateEffectTalentFile(effectTalentFiles, successIds, errors);
        }
    }

    private void handleUpdateEffectTalentFile(List<DynamicObject> effectTalentFiles, Set<Long> successIds, Map<String, Set<Long>> errors) {
        handleCertByEffectTalentFile(effectTalentFiles, successIds, errors);
    }

    /**
     * 处理失效人才档案的证书释放逻辑
     * <p>
     * 流程：
     * <p>
     * 1. 按基本信息分组处理，每个人可以有多条失效档案
     * <p>
     * 2. 仅当人员所有生效档案都被失效后，才释放证书
     */
    private void handleUpdateExpireTalentFile(List<DynamicObject> expireTalentFiles) {
        //待失效因为是以employee记录的，不能根据globalperson判断，因此根据点过后的生效档案对应的人员id进行判断
        Set<Long> expireEmployeeId = expireTalentFiles.stream().map(x -> x.getLong("employee.id")).collect(Collectors.toSet());
        TalentFileDomainService FILE_DOMAIN_SERVICE = new TalentFileDomainService();
        // The returned map is keyed by globalperson id, as the lookup in the loop below shows,
        // while the input is employee ids.
        Map<Long, List<DynamicObject>> effectTalentFileMap = FILE_DOMAIN_SERVICE.queryGlobalpersonEffectTalentFile(expireEmployeeId);
        //获取人员对应的个人基本信息
        HRBaseServiceHelper employeeHelper = new HRBaseServiceHelper("hrpi_employee");
        QFilter filter = new QFilter("id", "in", expireEmployeeId);
        DynamicObject[] employeeDys = employeeHelper.queryOriginalArray("id, globalperson", new QFilter[]{filter});
        // Maps each employee id to its globalperson id, keeping the first row if an id repeats.
        Map<Long, Long> employeeIdMap = Arrays.stream(employeeDys).collect(Collectors.toMap(x -> x.getLong("id"), x -> x.getLong("globalperson"), (v1, v2) -> v1));
        // 按基本信息ID分组，收集每组中正在失效的所有任职记录ID
        Map<Long, Set<Long>> expireEmpposrelIdsByGlobalPerson = new HashMap<>(16);
        for (DynamicObject expireTalentFile : expireTalentFiles) {
            long employeeId = expireTalentFile.getLong("employee.id");
            Long globalPersonId = employeeIdMap.get(employeeId);
            long empposrelId = expireTalentFile.getLong("empposrel.id");
            // Rows whose employee has no hrpi_employee record are skipped, so they can never
            // trigger a release.
            if (globalPersonId != null) {
                expireEmpposrelIdsByGlobalPerson.computeIfAbsent(globalPersonId, k -> Sets.newHashSet()).add(empposrelId);
            }
        }
        Set<Long> releaseEmployeeId = Sets.newHashSet();
        // 处理每个基本信息的情况
        for (Map.Entry<Long, Set<Long>> entry : expireEmpposrelIdsByGlobalPerson.entrySet()) {
            Long globalPersonId = entry.getKey();
            Set<Long> currentExpireEmpposrelIds = entry.getValue();
            List<DynamicObject> effectTalentFilesByEmployee = effectTalentFileMap.getOrDefault(globalPersonId, Lists.newArrayList());
            // Example: a person holds effective files on empposrel 11 and 12. Expiring only 11
            // leaves [12], so nothing is released; expiring both leaves an empty list, so the
            // certificate is released.
            List<DynamicObject> remainingEffectFiles = effectTalentFilesByEmployee.stream().filter(tf -> !currentExpireEmpposrelIds.contains(tf.getLong("empposrel.id"))).collect(Collectors.toList());
            // The second condition means a person with no effective files at all releases nothing,
            // which keeps a certificate from being released twice.
            if (remainingEffectFiles.isEmpty() && !effectTalentFilesByEmployee.isEmpty()) {
                LOG.info("handleUpdateExpireTalentFile release_cert, globalPersonId:{}, expireEmpposrelIds:{}", globalPersonId, currentExpireEmpposrelIds);
                // Adds a single employee id per global person, taken from the first expiring row
                // in that group, so the release call receives at most one id per person.
                expireTalentFiles.stream().filter(tf -> currentExpireEmpposrelIds.contains(tf.getLong("empposrel.id"))).map(tf -> tf.getLong("employee.id")).findFirst().ifPresent(releaseEmployeeId::add);
            }
        }
        // 批量释放证书
        if (!CollectionUtils.isEmpty(releaseEmployeeId)) {
            // One bulk release call for all collected employees, passing the fixed certificate
            // code and the tlmg_talentfile entity.
            TDCSCertCommonHelper.releaseCertByEmployeeIds("250E313JJAPH", "tlmg_talentfile", Lists.newLinkedList(releaseEmployeeId));
            LOG.info("releaseCertByEmployee release_cert end, employeeIds:{}", releaseEmployeeId);
        }
    }


    /**
     * 判断employeeIds是否存在生效的人才档案
     */
    public Map<Long, Boolean> isExistEffectTalentFile(Collection<Long> employeeIds) {
        TalentFileDomainService FILE_DOMAIN_SERVICE = new TalentFileDomainService();
        return FILE_DOMAIN_SERVICE.isExistEffectTalentFile(employeeIds);

    }


    /**
     * 新增人才档案的证书处理
     */
    private void insertTalentFile(List<DynamicObject> talentFiles, Set<Long> successIds, Map<String, Set<Long>> errors) {
        List<DynamicObject> effectTalentFiles = talentFiles.stream().filter(talentFile -> "1".equals(talentFile.getString("datastatus"))).collect(Collectors.toList());
        handleCertByEffectTalentFile(effectTalentFiles, successIds, errors);
    }

    /**
     * 处理生效人才档案证书
     */
    private void handleCertByEffectTalentFile(List<DynamicObject> effectTalentFiles, Set<Long> successIds, Map<String, Set<Long>> errors) {
        //判断是否已存在生效的人才档案
        Set<Long> effectEmployeeIds = effectTalentFiles.stream().map(x -> x.getLong("employee.id")).collect(Collectors.toSet());
        // Employees who already hold an effective talent file already count toward the
        // certificate, so only the others are sent for a usage increase.
        Map<Long, Boolean> existEffectTalentFileMap = isExistEffectTalentFile(effectEmployeeIds);
        // Employees missing from the existence map are treated as having no effective file.
        Set<Long> notExistEmployeeIds = effectTalentFiles.stream().filter(talent -> !existEffectTalentFileMap.getOrDefault(talent.getLong("employee.id"), false)).map(talent -> talent.getLong("employee.id")).collect(Collectors.toSet());

        if (!CollectionUtils.isEmpty(notExistEmployeeIds)) {
            // Increments certificate usage for the new employees. The response is read as a map
            // with STATE and, when STATE is FALSE, a DATA map carrying infoType.
            Map<String, Object> verifyCert = TDCSCertCommonHelper.updateUsedCertCount("250E313JJAPH", "tlmg_talentfile", Lists.newLinkedList(notExistEmployeeIds));
            LOG.info("updateUsedCertCountByEmployee##verifyCert:{}", verifyCert);
            String state = (String) verifyCert.get("STATE");

            // Only a FALSE state whose infoType is FORBIDDEN marks rows as failed. Any other
            // infoType leaves successIds and errors unchanged.
            if ("FALSE".equals(state)) {
                Map<String, Object> data = (Map<String, Object>) verifyCert.get("DATA");
                if (StringUtils.equals(HRCertPromptInfoTypeEnum.FORBIDDEN.getName(), (String) data.get("infoType"))) {
                    LOG.info("updateUsedCertCountByEmployee###update_cert FORBIDDEN, please check.");
                    Set<Long> errorEmpposrelIds = Sets.newHashSet();
                    // Every row of a rejected employee fails. For example, employee 7 with rows on
                    // empposrel 70 and 71 adds both 70 and 71.
                    for (DynamicObject effectTalentFile : effectTalentFiles) {
                        long employeeId = effectTalentFile.getLong("employee.id");
                        long empposrelId = effectTalentFile.getLong("empposrel.id");
                        if (notExistEmployeeIds.contains(employeeId)) {
                            errorEmpposrelIds.add(empposrelId);
                        }
                    }
                    // Merges into any existing CERT_FORBIDDEN set instead of replacing it, because
                    // the update and insert paths both call this method with the same errors map.
                    Set<Long> certExcept = errors.getOrDefault(InsertTalentFileErrorEnum.CERT_FORBIDDEN.getNumber(), Sets.newHashSet());
                    certExcept.addAll(errorEmpposrelIds);
                    errors.put(InsertTalentFileErrorEnum.CERT_FORBIDDEN.getNumber(),certExcept);
                    // doExecuteTalentFile first marks every id as a success, so rejected ids must
                    // be taken out here.
                    successIds.removeAll(errorEmpposrelIds);
                    LOG.info("updateUsedCertCountByEmployee###update_cert FORBIDDEN, successIds:{}, errorEmpposrelIds:{}", successIds, errorEmpposrelIds);
                }
            } else {
                LOG.info("updateUsedCertCountByEmployee###update_cert SUCCESS, successIds:{}", successIds);
            }
        }
    }


    /**
     * 批量执行分组
     */
    public void batchExecuteTalentFile(String opType, String batchId, List<DynamicObject> talentFilesList) {
        LOG.info("TalentFileApplicationService start batch operation, batchId:{}, type:{}, count:{}",
                batchId, opType, talentFilesList.size());

        //  1. 分组策略
        boolean needPartition = talentFilesList.size() > PARTITION_THRESHOLD;
        List<List<DynamicObject>> partitions = needPartition ?
                Lists.partition(talentFilesList, BATCH_SIZE) :
                Collections.singletonList(talentFilesList);
        LOG.info("Batch partition, batchId:{}, total:{}, partitions:{}", batchId, talentFilesList.size(), partitions.size());
        //  2. 初始化进度缓存
        initProgress(batchId, opType, talentFilesList.size());
        // 3. 获取分布式锁（按类型加锁）
        String lockKey = MessageFormat.format(CACHE_LOCK_KEY, opType);
        DLock lock = DLock.create(lockKey);
        List<Map<String, Object>> allResults;
        try {
            // Waits up to 60 000 ms. On timeout, every row is recorded as a DLOCK_OCCUPY failure,
            // the progress is finished, and the method then throws with that enum's description.
            if (!lock.tryLock(60_000)) {
                handleLockFail(batchId, opType, talentFilesList);
                throw new RuntimeException(InsertTalentFileErrorEnum.DLOCK_OCCUPY.getDesc());
            }
            LOG.info("Acquired lock [{}] for batch:{}", lockKey, batchId);
            // 4. 批次执行
            allResults = executeBatches(partitions, opType, batchId, needPartition);
        } finally {
            lock.unlock();
            LOG.info("Released lock [{}] for batch:{}", lockKey, batchId);
        }
        // 5. 收尾处理
        finalizeBatch(batchId, opType, allResults);
    }

    // -------------------------- 私有核心方法 --------------------------

    /**
     * 批次执行（单批/多批并发）
     */
    private List<Map<String, Object>> executeBatches(List<List<DynamicObject>> partitions,
                                                     String opType, String batchId, boolean needPartition) {
        // 单批次：同步执行
        if (!needPartition) {
            LOG.info("Single batch sync execute, batchId:{}", batchId);
            // The unpartitioned list is the single element at index 0 and runs on the calling
            // thread.
            Map<String, Object> result = executeSingleBatch(partitions.get(0), opType, batchId, 0);
            return Collections.singletonList(result);
        }
        // 多批次：并发执行
        LOG.info("Multiple batch parallel execute, batchId:{}, count:{}", batchId, partitions.size());
        // Captured on the calling thread; each worker applies it with copyAndSet before doing
        // work, so downstream service calls run under the same request context.
        RequestContext rc = RequestContext.get();

        List<CompletableFuture<Map<String, Object>>> futures = new ArrayList<>(partitions.size());

        for (int i = 0; i < partitions.size(); i++) {

            // Copied into effectively final locals so the lambda can capture the partition and its
            // index.
            int partitionIndex = i;
            List<DynamicObject> partition = partitions.get(i);

            CompletableFuture<Map<String, Object>> future = CompletableFuture.supplyAsync(() -> {
                RequestContext.copyAndSet(rc);
                return executeSingleBatch(partition, opType, batchId, partitionIndex);
            }, BATCH_EXECUTOR);

            futures.add(future);
        }

        // 抽取结果
        return futures.stream()
                .map(CompletableFuture::join)
                .collect(Collectors.toList());
    }

    /**
     * 执行单批次数据
     */
    private Map<String, Object> executeSingleBatch(List<DynamicObject> batchData,
                                                   String opType, String batchId, int partitionIndex) {
        LOG.info("Execute batch partition, batchId:{}, index:{}, size:{}",
                batchId, partitionIndex, batchData.size());
        Map<String, Object> result;
        try {
            //  补充员工id、组织id、生失效状态等信息
            preprocessBatchData(batchData);
            // 调用实际业务逻辑
            Set<Long> successIds = new HashSet<>();
            Map<String, Set<Long>> errors = new HashMap<>();
            result = doExecuteTalentFile(batchData, successIds, errors);

        } catch (Exception e) {
            // On any exception, every row in the partition is reported under the SYSTEM_ERROR code
            // and none as success.
            LOG.error("executeSingleBatch#Batch execute error, batchId:{}, index:{}", batchId, partitionIndex);
            LOG.error("executeSingleBatch#Batch_error", e);
            result = buildSystemErrorResult(batchData, opType);
        }
        // 批次完成后原子更新进度
        updateProgressAtomic(batchId, batchData.size(), opType, result);
        return result;
    }

    /**
     * 收尾处理（批次状态+进度归档+全局日志）
     */
    private void finalizeBatch(String batchId, String opType, List<Map<String, Object>> allResults) {
        String key = MessageFormat.format(CACHE_PROGRESS_KEY, opType, batchId);
        // 批次总完成后更新最终状态
        String lockKey = MessageFormat.format(PROGRESS_LOCK_KEY, batchId);
        DLock lock = DLock.create(lockKey);
        try {
            // After a 10 000 ms wait, the method carries on even without the lock, as the warning
            // says.
            if (!lock.tryLock(10_000)) {
                LOG.warn("Failed to acquire progress lock, batchId:{}, continuing without lock", batchId);
            }
            LOG.info("Acquired lock [{}] for batch:{}", lockKey, batchId);

            RosterProgressInfo progress = APP_CACHE.get(key, RosterProgressInfo.class);
            // If the entry has been evicted, nothing is rewritten and the final status is simply
            // not recorded.
            if (progress != null) {
                progress.setStatus(2); // 完成
                progress.setEndDate(new Date());
                APP_CACHE.put(key, progress);
            }
        } finally {
            lock.unlock();
            LOG.info("Released lock [{}] for batch:{}", lockKey, batchId);
        }
        // 输出全局结果
        LOG.info("Finalize batch, batchId:{}, totalSuccess:{}, totalFail:{}", batchId,
                allResults.stream().mapToInt(r -> ((Set<?>) r.get("successIds")).size()).sum(),
                allResults.stream().mapToInt(r -> ((Map<?, ?>) r.get("errors")).size()).sum());
    }

    /**
     * 初始化进度缓存
     */
    private void initProgress(String batchId, String opType, int total) {
        RosterProgressInfo progress = new RosterProgressInfo();
        progress.setTotal(total);
        progress.setStartDate(new Date());
        // Status values used in this class are 0 for started, 1 for running and 2 for done.
        progress.setStatus(0); // 初始
        progress.setSuccess(0);
        progress.setFail(0);
        progress.setFinish(0);
        String key = MessageFormat.format(CACHE_PROGRESS_KEY, opType, batchId);
        APP_CACHE.put(key, progress);
        LOG.info("Init progress, key:{}, total:{}", key, total);
    }

    /**
     * 加锁失败处理
     */
    private void handleLockFail(String batchId, String opType, List<DynamicObject> dataList) {
        Map<String, Set<Long>> errors = new HashMap<>();
        // Operation type "0" takes the insert error enum; every other value takes the expire error
        // enum.
        String errorCode = OP_CREATE.equals(opType) ?
                InsertTalentFileErrorEnum.DLOCK_OCCUPY.getNumber() :
                ExpireTalentFileErrorEnum.DLOCK_OCCUPY.getNumber();
        // All rows are reported under the single DLOCK_OCCUPY code.
        Set<Long> allIds = dataList.stream().map(m -> m.getLong("empposrel_id")).collect(Collectors.toSet());
        errors.put(errorCode, allIds);
        // Re-initialises the progress, resetting the counters written before the lock attempt.
        initProgress(batchId, opType, dataList.size());
        Map<String, Object> fakeResult = buildResult(Collections.emptySet(), errors, dataList);
        // The batch then counts as finished, with every id failed, and finalizeBatch marks status
        // 2 before the caller throws.
        updateProgressAtomic(batchId, dataList.size(), opType, fakeResult);
        finalizeBatch(batchId, opType, Collections.singletonList(fakeResult));
    }

    /**
     * 预处理批次数据（补充字段）
     */
    private void preprocessBatchData(List<DynamicObject> batchData) {
        //  补充HR业务单元
        assembleHrBuForTalentFile(batchData);
        //  补充任职经历信息
        assembleEmpposrelInfo(batchData);
        //  设置datastatus字段
        assembleDataStatus(batchData);
    }

    /**
     * 原子更新进度+记录失败明细
     */
    private void updateProgressAtomic(String batchId, int batchTotal, String opType, Map<String, Object> result) {
        String key = MessageFormat.format(CACHE_PROGRESS_KEY, opType, batchId);
        String lockKey = MessageFormat.format(PROGRESS_LOCK_KEY, batchId);
        DLock lock = DLock.create(lockKey);
        try {
            // Same 10 000 ms wait as finalizeBatch; the update goes ahead even if the lock is not
            // acquired.
            if (!lock.tryLock(10_000)) {
                LOG.warn("Failed to acquire progress lock, batchId:{}, continuing without lock", batchId);
            }
            LOG.info("Acquired lock [{}] for batch:{}", lockKey, batchId);
            // 从缓存读取最新进度
            RosterProgressInfo progress = APP_CACHE.get(key, RosterProgressInfo.class);
            // When the entry is missing, a new record is built with this batch's size as the
            // total, so the finish check below sets status 2 at once.
            if (progress == null) {
                progress = new RosterProgressInfo();
                progress.setTotal(batchTotal);
            }

            // 批次结果
            Set<Long> batchSuccess = (Set<Long>) result.getOrDefault("successIds", Collections.emptySet());
            Map<String, Set<Long>> batchErrors = (Map<String, Set<Long>>) result.getOrDefault("errors", Collections.emptyMap());
            // Counts ids across all error codes, so an id listed under two codes counts twice.
            int batchFail = batchErrors.values().stream().mapToInt(Set::size).sum();

            // 1. 更新计数
            progress.setSuccess(progress.getSuccess() + batchSuccess.size());
            progress.setFail(progress.getFail() + batchFail);
            // finish grows by the full batch size rather than by success plus fail, so it reaches
            // total even when counts overlap.
            progress.setFinish(progress.getFinish() + batchTotal);

            // 2. 成功明细
            Set<Long> progressSuccessDetail = progress.getSuccessDetail() == null
                    ? new HashSet<>()
                    : progress.getSuccessDetail();
            progressSuccessDetail.addAll(batchSuccess);
            progress.setSuccessDetail(progressSuccessDetail);

            // 3. 失败明细
            mergeFailDetails(progress, batchErrors, result.get("batchData"));

            // 4. 更新状态
            if (progress.getFinish() >= progress.getTotal()) {
                progress.setStatus(2); // 完成
            } else {
                progress.setStatus(1); // 进行中
            }

            // 写回缓存
            APP_CACHE.put(key, progress);
            LOG.info("Update progress, batchId:{}, success:{}, fail:{}, finish:{}/{}",
                    batchId, progress.getSuccess(), progress.getFail(),
                    progress.getFinish(), progress.getTotal());
        } finally {
            lock.unlock();
            LOG.info("Released lock [{}] for batch:{}", lockKey, batchId);
        }
    }

    /**
     * 构建系统异常结果
     */
    private Map<String, Object> buildSystemErrorResult(List<DynamicObject> batchData, String opType) {
        // Same choice as in handleLockFail: "0" takes the insert enum, anything else the expire
        // enum.
        String errorCode = OP_CREATE.equals(opType) ?
                InsertTalentFileErrorEnum.SYSTEM_ERROR.getNumber() :
                ExpireTalentFileErrorEnum.SYSTEM_ERROR.getNumber();
        Set<Long> allIds = batchData.stream().map(m -> m.getLong("empposrel_id")).collect(Collectors.toSet());
        Map<String, Set<Long>> errors = new HashMap<>();
        errors.put(errorCode, allIds);
        return buildResult(Collections.emptySet(), errors, batchData);
    }

    /**
     * 合并失败明细
     */
    private void mergeFailDetails(RosterProgressInfo progress,
                                  Map<String, Set<Long>> errors,
                                  Object batchDataObj) {
        // Failure details accumulate per error code across all partitions of the batch.
        Map<String, List<Map<String, Object>>> failDetailMap =
                progress.getFailDetailMap();
        if (failDetailMap == null) {
            failDetailMap = new HashMap<>();
        }
        List<Map<String, Object>> batchData = batchDataObj instanceof List
                ? (List<Map<String, Object>>) batchDataObj
                : Collections.emptyList();
        // Indexes the rows built by buildResult by their "id" (the empposrel id), keeping the
        // first row when an id repeats.
        Map<Long, Map<String, Object>> idDetailMap = batchData.stream()
                .collect(Collectors.toMap(
                        m -> (Long) m.get("id"),
                        m -> m,
                        (v1, v2) -> v1
                ));

        Map<String, List<Map<String, Object>>> failDetailsMap = failDetailMap;
        // Appends one detail entry per id under each error code; nothing is de-duplicated against
        // entries from earlier partitions.
        errors.forEach((errCode, empIds) -> {
            List<Map<String, Object>> details =
                    failDetailsMap.computeIfAbsent(errCode, k -> new ArrayList<>());
            empIds.forEach(empId -> {
                Map<String, Object> detail = new HashMap<>();
                detail.put("id", empId);
                Map<String, Object> source = idDetailMap.get(empId);
                if (source != null) {
                    detail.put("number", source.get("number"));
                    detail.put("name", source.get("name"));
                    // reason is the error code that buildResult put on the source row.
                    if (source.containsKey("reason")) {
                        detail.put("reason", source.get("reason"));
                    }
                }
                details.add(detail);
            });
        });
        progress.setFailDetailMap(failDetailMap);
    }

    /**
     * 构建批量返回结果
     */
    private Map<String, Object> buildResult(Set<Long> successIds, Map<String, Set<Long>> errors, List<DynamicObject> batchData) {
        Map<String, Object> result = new HashMap<>();
        // Indexes rows by empposrel_id so failed ids can be resolved to name and number; when an
        // id repeats, the first row wins.
        Map<Long, DynamicObject> batchDataMap = batchData.stream().collect(Collectors.toMap(tf1 -> tf1.getLong("empposrel_id"), tf2 -> tf2, (tf1, tf2) -> tf1));
        List<Map<String, Object>> batchDataList = new LinkedList<>();
        // Builds one row per error code and id pair, with reason set to the error code. Successful
        // ids produce no rows.
        for (Map.Entry<String, Set<Long>> entry : errors.entrySet()) {
            Set<Long> value = entry.getValue();
            value.forEach(x -> {
                DynamicObject dynamicObject = batchDataMap.get(x);
                Map<String, Object> data = new HashMap<>(4);
                data.put("id", dynamicObject.getLong("empposrel_id"));
                data.put("name", dynamicObject.getString("name"));
                data.put("number", dynamicObject.getString("number"));
                data.put("reason", entry.getKey());
                batchDataList.add(data);
            });
        }
        result.put("successIds", successIds);
        result.put("errors", errors);
        result.put("batchData", batchDataList);
        return result;
    }

    /**
     * 填充任职信息
     */
    private void assembleEmpposrelInfo(List<DynamicObject> talentFiles) {
        List<Long> empposrelIds = talentFiles.stream().map(x -> x.getLong("empposrel.id")).collect(Collectors.toList());
        // A single bulk lookup returns startdate, assignment, employee, employee name and employee
        // number for every empposrel id in the batch.
        Map<Long, DynamicObject> empPosDyMappingById = IEmpPosOrgRelService.getInstance().getEmpIdPosDysDyMappingById("id,startdate,assignment,employee,employee.name,employee.empnumber", empposrelIds);
        LOG.debug("start assembleEmpposrelInfo empposrelIds size:{} , empPosDyMappingById size:{}", empposrelIds.size(), empPosDyMappingById.size());
        for (DynamicObject talentFile : talentFiles) {
            //startdate非空，不做处理
            Date startDate = talentFile.getDate("startdate");
            Long empPosRelId = talentFile.getLong("empposrel.id");
            DynamicObject empPosRel = empPosDyMappingById.get(empPosRelId);
            // Rows with no matching empposrel record are left as they are, so their employee,
            // number and name stay unset.
            if (null != empPosRel) {
                //开始时间 为空， 获取任职经历的数据
                if (null == startDate) {
                    talentFile.set("startdate", empPosRel.getDate("startdate"));
                }
                //填充任职经历 的任职和员工
                talentFile.set("assignment", empPosRel.get("assignment"));
                talentFile.set("employee", empPosRel.get("employee"));
                //填充员工的工号和姓名
                talentFile.set("number", empPosRel.getString("employee.empnumber"));
                talentFile.set("name", empPosRel.getString("employee.name"));
            }
        }
        LOG.debug("end assembleEmpposrelInfo");
    }

    /**
     * 填充datastatus字段
     */
    private void assembleDataStatus(List<DynamicObject> talentFiles) {
        Date currentDate = HRDateTimeUtils.getNowDate();
        Date sysMaxDate = HRDateTimeUtils.getSysMaxDate();
        for (DynamicObject talentFile : talentFiles) {
            Date endDate = talentFile.getDate("enddate");
            // A null end date becomes the system max date, so such rows always end up effective.
            if (null == endDate) {
                talentFile.set("enddate", sysMaxDate);
            }
            // An end date on or before today gives "0". For example, an end date of today gives
            // "0" and tomorrow gives "1".
            if (HRDateTimeUtils.dayBefore(talentFile.getDate("enddate"), currentDate)
                    || HRDateTimeUtils.dayEquals(talentFile.getDate("enddate"), currentDate)) {
                talentFile.set("datastatus", "0");
            } else {
                talentFile.set("datastatus", "1");
            }
        }
    }

    /**
     * 执行批量人才档案
     *
     * @param talentFiles 人才档案数据（可批量）
     *
     * @return 操作结果，successIds：成功的任职经历Id，errors：错误码及对应Id，batchData：失败明细
     */
    private Map<String, Object> doExecuteTalentFile(List<DynamicObject> talentFiles, Set<Long> successIds, Map<String, Set<Long>> errors) {
        //收集员工任职经历Id
        List<Long> empposorgrelIds = talentFiles.stream().map(x -> x.getLong("empposrel.id")).collect(Collectors.toList());
        //默认全部成功
        successIds.addAll(empposorgrelIds);
        //存在的走更新逻辑
        LOG.debug("TalentFileApplicationService doExecuteTalentFile talentFiles size:{}, empposorgrelIds size:{}", talentFiles.size(), empposorgrelIds.size());
        // Existing talent files keyed by empposrel id. Whether a row's id is present decides
        // between the update path and the insert path.
        Map<Long, DynamicObject> talentFileMap = queryByEmpPosId(empposorgrelIds);

        List<DynamicObject> talentFileForUpdate = talentFiles.stream()
                .filter(talentFile -> talentFileMap.containsKey(talentFile.getLong("empposrel.id")))
                .collect(Collectors.toList());

        List<DynamicObject> talentFileForInsert = talentFiles.stream()
                .filter(talentFile -> !talentFileMap.containsKey(talentFile.getLong("empposrel.id")))
                .collect(Collectors.toList());

        // Update runs before insert. Both paths share successIds and errors, so CERT_FORBIDDEN ids
        // from both end up in one set.
        if (HRCollUtil.isNotEmpty(talentFileForUpdate)) {
            LOG.debug("TalentFileApplicationService doExecuteTalentFile talentFiles size:{}, talentFileForUpdate size:{}", talentFiles.size(), talentFileForUpdate.size());
            updateTalentFile(talentFileForUpdate, successIds, errors);
        }
        if (HRCollUtil.isNotEmpty(talentFileForInsert)) {
            LOG.debug("TalentFileApplicationService doExecuteTalentFile talentFiles size:{}, talentFileForInsert size:{}", talentFiles.size(), talentFileForInsert.size());
            insertTalentFile(talentFileForInsert, successIds, errors);
        }
        // The result covers the whole partition: successIds, errors, and failure rows built from
        // talentFiles.
        return buildResult(successIds, errors, talentFiles);
    }

    public Map<Long, DynamicObject> queryByEmpPosId(Collection<Long> EmpPosId) {
        TalentFileDomainService talentFileDomainService = new TalentFileDomainService();
        return talentFileDomainService.queryByEmpPosId(EmpPosId);
    }


    /**
     * 填充人才档案中的hr业务单元
     */
    private void assembleHrBuForTalentFile(List<DynamicObject> dataEntities) {
        // Only rows whose org id is 0 get a business unit; rows with an org already set are left
        // alone.
        List<DynamicObject> emptyOrgTalentFile = dataEntities.stream().filter(x -> 0L == x.getLong("org.id")).collect(Collectors.toList());
        if (HRCollUtil.isNotEmpty(emptyOrgTalentFile)) {
            LOG.debug("TalentFileApplicationService assembleHrBuForTalentFile start getHrBuByBusinessType . talentfile size:{}", emptyOrgTalentFile.size());
            Map<Long, Long> adminOrgBuMap = Maps.newHashMapWithExpectedSize(emptyOrgTalentFile.size());

            // Rows with no admin org are left out of the lookup and keep org unset.
            Set<Long> adminOrgIdSet = emptyOrgTalentFile.stream().filter(x -> 0L != x.getLong("empposrel.adminorg.id")).map(x -> x.getLong("empposrel.adminorg.id")).collect(Collectors.toSet());
            // Each returned entry maps an adminOrgId to its hrBuId, which fills adminOrgBuMap.
            List<Map<String, Long>> hrBuByBusinessTypeList = IHRCSStrategyService.getInstance().getHrBuByBusinessType(Lists.newLinkedList(adminOrgIdSet));
            hrBuByBusinessTypeList.forEach(resultMap -> {
                adminOrgBuMap.put(resultMap.get("adminOrgId"), resultMap.get("hrBuId"));
            });
            Set<Long> hrBuId = new HashSet<>(adminOrgBuMap.values());

            DynamicObject[] hrBuOrgList = IAdminOrgService.getInstance().findAdminOrgById(hrBuId);
            Map<Long, DynamicObject> hrBuOrgMapping = Arrays.stream(hrBuOrgList).collect(Collectors.toMap(data -> data.getLong("id"), data -> data, (k1, k2) -> k1));

            for (DynamicObject talentFile : emptyOrgTalentFile) {
                long adminOrgId = talentFile.getLong("empposrel.adminorg.id");
                if (adminOrgId != 0L) {
                    // If an admin org has no business unit mapping, or that unit is not found, org
                    // is set to null.
                    talentFile.set("org", hrBuOrgMapping.get(adminOrgBuMap.get(adminOrgId)));
                }
            }
            LOG.debug("TalentFileApplicationService assembleHrBuForTalentFile end");
        }
    }

    /**
     * 根据filter查询
     */
    public DynamicObject queryOne(String selectProperties, QFilter[] qFilters) {
        TalentFileDomainService talentFileDomainService = new TalentFileDomainService();
        return talentFileDomainService.queryOne(selectProperties, qFilters);
    }

    /**
     * 查人才档案行政组织人数
     */
    public int countTalentFileInfo(List<Long> buIds, List<Long> adminOrgIds) {
        // Filters combine as AND. A null or empty list adds no restriction, and only rows with
        // datastatus "1" (effective) are ever counted.
        List<QFilter> qFilters = Lists.newArrayListWithCapacity(8);
        if (!CollectionUtils.isEmpty(buIds)) {
            qFilters.add(new QFilter("org", "in", buIds));
        }
        if (!CollectionUtils.isEmpty(adminOrgIds)) {
            qFilters.add(new QFilter("affiliateadminorg", "in", adminOrgIds));
        }
        qFilters.add(new QFilter("datastatus", "=", "1"));
        TalentFileDomainService talentFileDomainService = new TalentFileDomainService();
        return talentFileDomainService.count(qFilters.toArray(new QFilter[0]));
    }

}
