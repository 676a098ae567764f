/*
 * Scheduled task that updates shop users' status by time. Users due to take effect are set to the
 * EFFECT status and saved in one batch. Users due to expire are then passed to
 * CommOrgApplicationService for exit, inside a required transaction. Both steps use the same Date,
 * taken once in execute, so they share one cutoff time.
 */
package kd.tdc.tdcs.bussiness.task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.tdc.tdcs.bussiness.application.service.CommOrgApplicationService;
import kd.tdc.tdcs.bussiness.domain.commorg.service.CommOrgUserDomainService;
import kd.tdc.tdcs.enums.commorg.CommUserStatusEnum;

/**
 * 机构用户定时任务
 */
public class CommOrgUserTask extends AbstractTask {
    private static final Log log = LogFactory.getLog(CommOrgUserTask.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        Date currentDate = new Date();
        // 成为商店用户定时生效
        this.commUserStatusEffect(currentDate);

        // 商店用户自动退出
        this.commUserStatusExit(currentDate);
    }

    /**
     * 成为商店用户定时生效
     *
     * @param currentDate 当前时间
     */
    private void commUserStatusEffect(Date currentDate) {
        CommOrgApplicationService commOrgApplicationService = new CommOrgApplicationService();
        CommOrgUserDomainService commOrgUserDomainService = new CommOrgUserDomainService();

        DynamicObject[] needEffectCommUsers = commOrgApplicationService.getNeedEffectCommUser(currentDate);
        // When no users are due, the method returns and updateDatas is never called.
        if (needEffectCommUsers == null || needEffectCommUsers.length == 0) {
            return;
        }

        List<DynamicObject> needEffectCommUserList = new ArrayList<>(needEffectCommUsers.length);
        for (DynamicObject needEffectCommUser : needEffectCommUsers) {
            // The status is set in memory on each loaded object and saved only by the single
            // updateDatas call below. Unlike the exit step, this step opens no transaction of its
            // own.
            needEffectCommUser.set("userstatus", CommUserStatusEnum.EFFECT.getNumber());
            needEffectCommUserList.add(needEffectCommUser);
        }

        // 批量更新
        commOrgUserDomainService.updateDatas(needEffectCommUserList);
    }

    /**
     * 商店用户自动退出
     *
     * @param currentDate 当前时间
     */
    private void commUserStatusExit(Date currentDate) {
        CommOrgApplicationService commOrgApplicationService = new CommOrgApplicationService();

        // The handle from TX.required() covers both the expiry query and the exit call. The
        // finally block closes it on every path, including the early return when nothing has
        // expired.
        final TXHandle txhandle = TX.required();
        try {
            DynamicObject[] commUsers = commOrgApplicationService.getNeedExpireCommUser(currentDate);
            if (commUsers == null || commUsers.length == 0) {
                return;
            }

            commOrgApplicationService.commUserStatusExit(currentDate, commUsers);
        } catch (Exception exc) {
            // Only the exception message is logged. The transaction is marked for rollback and the
            // same exception is rethrown, so it leaves execute.
            log.info("commUserStatusExit exception {}", exc.getMessage());
            // 事务回滚
            txhandle.markRollback();
            throw exc;
        } finally {
            // 释放资源
            txhandle.close();
        }
    }
}
