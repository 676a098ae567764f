/*
 * Reads and writes talent pools (tdcs_talentpool) through one static helper, chiefly their
 * in-pool headcount inpoolnum. The batch methods move each pool's count by the size of its group of
 * reserve talents, never below 0. The check methods move a pool's count by one only towards the
 * live count of its in-pool reserve talents, so a change that is already counted is not counted
 * twice.
 */
package kd.tdc.tdcs.bussiness.domain.talentpool.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人才池领域服务
 */
public class TalentPoolDomainService {

    private static final Log LOG = LogFactory.getLog(TalentPoolDomainService.class);

    /**
     * 人才池服务帮助类
     */
    private static final HRBaseServiceHelper TALENT_POOL_HELPER = new HRBaseServiceHelper("tdcs_talentpool");

    private static final String IN_POOL_NUM = "inpoolnum";

    /**
     * 人才池人数 + 1
     *
     * @param poolId          人才池标识
     * @param inPoolTalentNum 人才池实时在池人数
     */
    public void checkAndAddInPoolNum(long poolId, int inPoolTalentNum) {
        DynamicObject pool = TALENT_POOL_HELPER.queryOne("id," + IN_POOL_NUM, poolId);
        if (pool == null) {
            LOG.info("TalentPoolDomainService.checkAndAddInPoolNum : talent pool {} not found", poolId);
            return;
        }
        int inPoolNum = pool.getInt(IN_POOL_NUM);
        if (inPoolNum < inPoolTalentNum) {
            pool.set(IN_POOL_NUM, inPoolNum + 1);
            TALENT_POOL_HELPER.save(pool);
        }
    }

    /**
     * 人才池人数 - 1
     *
     * @param poolId          人才池标识
     * @param inPoolTalentNum 人才池实时在池人数
     */
    public void checkAndSubtractInPoolNum(long poolId, int inPoolTalentNum) {
        DynamicObject pool = TALENT_POOL_HELPER.queryOne("id," + IN_POOL_NUM, poolId);
        if (pool == null) {
            LOG.info("TalentPoolDomainService.checkAndSubtractInPoolNum : talent pool {} not found", poolId);
            return;
        }
        int inPoolNum = pool.getInt(IN_POOL_NUM);
        if (inPoolNum > 0 && inPoolNum > inPoolTalentNum) {
            pool.set(IN_POOL_NUM, inPoolNum - 1);
            TALENT_POOL_HELPER.save(pool);
        }
    }

    /**
     * 按人才池分组增加人才池人数
     *
     * @param poolIdToReserveTalents 人才池标识-留任人才分组
     */
    public void batchAddInPoolNum(Map<Long, List<DynamicObject>> poolIdToReserveTalents) {
        changeInPoolNum(poolIdToReserveTalents, 1);
    }

    /**
     * 按人才池分组减少人才池人数
     *
     * @param poolIdToReserveTalents 人才池标识-留任人才分组
     */
    public void batchSubtractInPoolNum(Map<Long, List<DynamicObject>> poolIdToReserveTalents) {
        changeInPoolNum(poolIdToReserveTalents, -1);
    }

    private void changeInPoolNum(Map<Long, List<DynamicObject>> poolIdToReserveTalents, int sign) {
        if (poolIdToReserveTalents == null || poolIdToReserveTalents.isEmpty()) {
            return;
        }
        DynamicObject[] pools = query("id," + IN_POOL_NUM,
                new QFilter[]{new QFilter("id", "in", poolIdToReserveTalents.keySet())});
        for (DynamicObject pool : pools) {
            List<DynamicObject> reserveTalents = poolIdToReserveTalents.get(pool.getLong("id"));
            int change = reserveTalents == null ? 0 : reserveTalents.size();
            pool.set(IN_POOL_NUM, Math.max(0, pool.getInt(IN_POOL_NUM) + sign * change));
        }
        LOG.info("TalentPoolDomainService.changeInPoolNum : pools = {}, sign = {}", poolIdToReserveTalents.keySet(), sign);
        save(pools);
    }

    /**
     * 保存人才池
     *
     * @param pool 人才池
     */
    public void save(DynamicObject pool) {
        TALENT_POOL_HELPER.save(pool);
    }

    /**
     * 批量保存人才池
     *
     * @param pools 人才池
     */
    public void save(DynamicObject[] pools) {
        TALENT_POOL_HELPER.save(pools);
    }

    /**
     * 根据条件查询人才池
     *
     * @param selectProperties 查询字段
     * @param filters          过滤条件
     * @return 人才池
     */
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return TALENT_POOL_HELPER.query(selectProperties, filters);
    }
}
