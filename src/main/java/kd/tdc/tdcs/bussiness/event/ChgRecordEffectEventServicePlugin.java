/*
 * Takes a change-record event, turns its business keys into change-record ids, and asks
 * IChgRecordService for the employees linked to those records. It then writes each employee's name
 * and number into four kinds of business document: common org users, cert groups, talent files and
 * reserve talent. All four batch updates share one transaction handle, so they succeed or roll
 * back together. An event with no keys, or keys that map to no employee, ends early with null. A
 * failure in any update rolls everything back and is rethrown.
 */
package kd.tdc.tdcs.bussiness.event;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.ICertGroupDomainService;
import kd.tdc.tdcs.bussiness.domain.commorg.service.ICommOrgUserDomainService;
import kd.tdc.tdcs.bussiness.domain.talentfile.service.ITalentFileDomainService;
import kd.tdc.tdcs.bussiness.domain.talentpool.service.IReserveTalentDomainService;
import kd.tdc.tdcs.bussiness.infrastructure.client.chgrecord.service.IChgRecordService;

public class ChgRecordEffectEventServicePlugin implements IEventServicePlugin {

    private static final Log LOG = LogFactory.getLog(ChgRecordEffectEventServicePlugin.class);

    /**
     * 处理事件 - 信息变更生效后，给多张单据更新人员信息
     */
    @Override
    public Object handleEvent(KDBizEvent evt) {
        // The cast assumes every event routed here is an EntityEvent; any other KDBizEvent subtype
        // throws ClassCastException.
        EntityEvent entityEvent = (EntityEvent)evt;

        // 获取变化记录ID
        if (entityEvent.getBusinesskeys().isEmpty()){
            LOG.warn("ChgRecordEffectEventServicePlugin: businesskeys is empty, skip.");
            return null;
        }
        // Unlike the filtering in CommUserQuitEventServicePlugin, a blank or non-numeric key makes
        // Long.valueOf throw here; for example "123" becomes 123L but "a1" aborts the whole event.
        List<Long> chgRecordIdList = entityEvent.getBusinesskeys().stream().map(Long::valueOf).collect(Collectors.toList());
        LOG.info("ChgRecordEffectEventServicePlugin: chgRecordIdList={}", chgRecordIdList);

        // 批量获取人员数据
        Map<Long, DynamicObject> employeeMap = IChgRecordService.getInstance().getEmployeeMapByChgRecordIds(chgRecordIdList);
        if (employeeMap.isEmpty()) {
            LOG.info("ChgRecordEffectEventServicePlugin: no employee found, skip.");
            return null;
        }
        LOG.info("ChgRecordEffectEventServicePlugin: {} employees to update", employeeMap.size());

        // 在同一事务中批量更新此变化记录关联的所有业务单据人员信息
        TXHandle txHandle = TX.required();
        try {
            // 批量更新 - 公共组织用户
            ICommOrgUserDomainService.getInstance().batchUpdateNameAndNumber(employeeMap);

            // 批量更新 - 证照组
            ICertGroupDomainService.getInstance().batchUpdateCerGroupEntryNameAndNumber(employeeMap);

            // 批量更新 - 人才档案
            ITalentFileDomainService.getInstance().batchUpdateNameAndNumber(employeeMap);

            // 批量更新 - 储备人才
            IReserveTalentDomainService.getInstance().batchUpdateNameAndNumber(employeeMap);
        } catch (Exception e) {
            // Marking rollback before close makes close discard the earlier updates, so a failure
            // in the third update leaves the first two undone as well.
            txHandle.markRollback();
            LOG.error("ChgRecordEffectEventServicePlugin: batch update failed, transaction rolled back", e);
            // Rethrown so the event framework sees the failure instead of a normal null result.
            throw new RuntimeException(e);
        } finally {
            // Runs on both paths, ending the handle after a commit or after a marked rollback.
            txHandle.close();
        }

        LOG.info("ChgRecordEffectEventServicePlugin: end");
        return null;
    }

}
