/*
 * Acts on change-record events whose change event id is 1070 by calling
 * CommUserApplicationService.quit for each affected employee. handleEvent keeps only numeric
 * business keys, loads the matching hpfs_chgrecord rows, and selects the entry rows whose changed
 * entity is hrpi_empposorgrel. handleQuit parses each selected row's dataafter_tag JSON to get a
 * position-record id, reloads those records, and quits each record's employee. Records are handled
 * one after another with no shared transaction. An exception from quit stops the remaining
 * records.
 */
package kd.tdc.tdcs.bussiness.event;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.util.hpfs.chgrecord.serialization.CustomDynamicObjectJsonSerializer;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hpfs.utils.ChgUtils;
import kd.tdc.tdcs.bussiness.application.service.CommUserApplicationService;

import org.apache.commons.lang3.StringUtils;

public class CommUserQuitEventServicePlugin implements IEventServicePlugin {

    private static final Log LOG = LogFactory.getLog(CommUserQuitEventServicePlugin.class);
    /**
     * Shared static helper for hpfs_chgrecord; it only ever loads records by id.
     */
    private static final HRBaseServiceHelper CHG_RECORD_REPOSITORY = new HRBaseServiceHelper("hpfs_chgrecord");

    // 变化事件Id
    private static final String CHGCATEGORY_EVENT_ID = "chgcategory.chgevent.id";

    /**
     * 字符串列表转换为Long类型列表
     * @param strList 字符串列表
     * @return Long类型列表（去除空字符串后转换，无效数据会被过滤）
     */
    private List<Long> strListToLongList(List<String> strList) {
        // Null or empty input yields a new empty list, never null.
        if (strList == null || strList.isEmpty()) {
            return new ArrayList<>();
        }
        // Blank keys are dropped, the rest are trimmed, and only all-digit strings survive. For
        // example [" 12 ", "", "a1"] gives [12], with "a1" logged. Signs and decimals fail
        // isNumeric. A digit string too large for a long still passes the filter, and Long.valueOf
        // then throws.
        return strList.stream()
                .filter(StringUtils::isNotBlank)
                .map(String::trim)
                .filter(str -> {
                    if (StringUtils.isNumeric(str)) {
                        return true;
                    } else {
                        LOG.warn("CommUserQuitEventServicePlugin.strListToLongList: skip invalid businessKey:{}", str);
                        return false;
                    }
                })
                .map(Long::valueOf)
                .collect(Collectors.toList());
    }

    /**
     * 处理EntityEvent类型的事件
     */
    @Override
    public Object handleEvent(KDBizEvent event) {
        EntityEvent entityEvent = (EntityEvent) event;
        LOG.info("CommUserQuitEventServicePlugin.eventId:{},eventNumber:{},source:{}", entityEvent.getEventId(),
            entityEvent.getEventNumber(), entityEvent.getSource());

        // 获取变化ID列表并转换为Long
        List<Long> businessKeys = strListToLongList(entityEvent.getBusinesskeys());
        LOG.info("CommUserQuitEventServicePlugin.businessKeys:{}", businessKeys);

        // Loads full change records, including the entryentity collection read below.
        DynamicObject[] chgRecords =
            CHG_RECORD_REPOSITORY.loadDynamicObjectArray(new QFilter[] {new QFilter("id", "in", businessKeys)});
        if (chgRecords.length == 0) {
            LOG.warn("chgRecords is empty");
            return null;
        }
        // Fetched once per event and reused for every JSON parse in handleQuit.
        String privacyPropJson = ChgUtils.getPrivacyPropJson();
        for (DynamicObject chgRecord : chgRecords) {
            List<DynamicObject> paramEntryItems =
                getEmpPosorgrelParamEntryItems(chgRecord.getDynamicObjectCollection("entryentity"));
            // Null only when the record has no entry rows at all. A record with rows but none for
            // hrpi_empposorgrel gets an empty list, goes on, and quits nobody.
            if (paramEntryItems == null) {
                LOG.info("paramEntryItems is empty");
                continue;
            }
            // 仅处理离职变化事件
            LOG.info("chgRecord.getLong(CHGCATEGORY_EVENT_ID):{}", chgRecord.getLong(CHGCATEGORY_EVENT_ID));
            // Records with any other change event id are logged and skipped.
            if (HRObjectUtils.equals(1070L, chgRecord.getLong(CHGCATEGORY_EVENT_ID))) {
                LOG.info("handleQuit");
                handleQuit(privacyPropJson, chgRecord, paramEntryItems);
            }
            // Logged once per change record, not once per event.
            LOG.info("CommUserQuitEventServicePlugin end");
        }
        return null;
    }

    /**
     * 从变化记录中获取任职经历参数条目项
     * 
     * @param paramEntry 包含变化记录参数的条目集合
     * @return 任职经历对应的参数条目项列表，如果没有则返回null
     */
    private List<DynamicObject> getEmpPosorgrelParamEntryItems(DynamicObjectCollection paramEntry) {
        // 如果参数条目为空，直接返回null
        if (paramEntry == null || paramEntry.isEmpty()) {
            // Null, not an empty list, marks the no-entries case that handleEvent checks for.
            return null;
        }

        // 使用流过滤出实体编码为任职经历(hrpi_empposorgrel)的所有条目项
        return paramEntry.stream()
            .filter(paramEntryItem -> HRStringUtils.equals("hrpi_empposorgrel",
                paramEntryItem.getString("chgentity.number")))
            .collect(Collectors.toList());
    }

    /**
     * 处理员工离职
     * @param privacyPropJson 隐私属性json
     * @param chgRecord 信息变化记录
     * @param paramEntryItems 任职经历变化
     */
    private void handleQuit(String privacyPropJson, DynamicObject chgRecord, List<DynamicObject> paramEntryItems) {
        List<Long> empPosIds = new ArrayList<>(16);
        for (DynamicObject paramEntryItem : paramEntryItems) {
            // Each row's after-change JSON is rebuilt as an hrpi_empposorgrel object. Only its id
            // is used here; the employee reference comes from the reload below.
            DynamicObject empPos = CustomDynamicObjectJsonSerializer.parseDynamicObjectJsonWithoutLoadReference(
                chgRecord, paramEntryItem.getString("dataafter_tag"), "hrpi_empposorgrel",
                privacyPropJson);

            // 获取任职经历头Id
            empPosIds.add(empPos.getLong("id"));
        }
        LOG.info("hrpi_empposorgrel:{}", empPosIds);
        // 批量获取任职经历对象
        DynamicObject[] empPosObjs = BusinessDataServiceHelper.load(empPosIds.toArray(),
            new HRBaseServiceHelper("hrpi_empposorgrel").generateEmptyDynamicObject()
                .getDynamicObjectType());

        if (empPosObjs.length > 0) {
            LOG.info("start handler hrpi_empposorgrel");
            // No de-duplication is done: two position records for the same employee call quit
            // twice for that employee.
            for (DynamicObject dynamicObject : empPosObjs) {
                Long employeeId = dynamicObject.getLong("employee.id");
                // A fresh service instance is created for every employee.
                CommUserApplicationService commUserApplicationService = new CommUserApplicationService();
                // 离职
                LOG.info("consumeMsg employeeId:{}", employeeId);
                // Not caught, so an exception here ends the whole event and leaves later employees
                // and change records untouched.
                commUserApplicationService.quit(employeeId);
                LOG.info("End CommUserQuit employeeId:{}", employeeId);
            }
        }
        LOG.info("end handler hrpi_empposorgrel");
    }
}
