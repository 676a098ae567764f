/*
 * A small replacement of the suite's app hrcs: its message service. How a subscriber consumed a
 * message is kept in the store's "hrcs_msgconsume" rows: msgcenter, msgsubno, businesstype,
 * handlestatus and consumemsg, one row per message and subscriber.
 */
package kd.hr.stub.hrcs;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.Store;

public class IHRCSMsgService {

    public void updateConsumeMsgInfo(Map<String, Object> consumeInfo) {
        List<DynamicObject> rows = Store.load("hrcs_msgconsume", new QFilter[]{
                new QFilter("msgcenter", "=", consumeInfo.get("msgCenterId")),
                new QFilter("msgsubno", "=", consumeInfo.get("msgsubno"))}, null, 1);
        DynamicObject row = rows.isEmpty() ? BusinessDataServiceHelper.newDynamicObject("hrcs_msgconsume") : rows.get(0);
        row.set("msgcenter", consumeInfo.get("msgCenterId"));
        row.set("msgsubno", consumeInfo.get("msgsubno"));
        row.set("businesstype", consumeInfo.get("businessTypeId"));
        row.set("handlestatus", consumeInfo.get("handleStatus"));
        row.set("consumemsg", consumeInfo.get("consumeMsg"));
        Store.save(row);
    }
}
