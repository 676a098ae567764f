/*
 * The short host example: plays the host platform on the stand-in of stubs/. It opens a request
 * context for a user, puts a few rows into the in-memory store, runs the shop-user task, delivers a
 * change-record event, and prints what changed.
 */
package kd.tdc.tdcs.example;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import kd.bos.bec.model.EntityEvent;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.bussiness.event.ChgRecordEffectEventServicePlugin;
import kd.tdc.tdcs.bussiness.task.CommOrgUserTask;
import kd.tdc.tdcs.enums.commorg.CommUserStatusEnum;

public class HostExample {

    private static final long DAY = 24L * 3600 * 1000;

    public static void main(String[] args) {
        RequestContext.create(1001L, 100000L, "admin");
        Date now = new Date();

        DynamicObject shop = save("tdcs_commorg", "number", "SHOP-1", "name", "Shop one");
        DynamicObject employee = save("hrpi_employee", "name", "Li Lei", "empnumber", "E001");
        DynamicObject waiting = save("tdcs_commorguser", "name", "Li Lei", "number", "E001", "employee", employee,
                "comm", shop, "userstatus", CommUserStatusEnum.WAIT_EFFECT.getNumber(),
                "joindate", new Date(now.getTime() - DAY));
        DynamicObject leaving = save("tdcs_commorguser", "name", "Han Mei", "number", "E002", "comm", shop,
                "userstatus", CommUserStatusEnum.EFFECT.getNumber(), "quitdate", new Date(now.getTime() - DAY));

        new CommOrgUserTask().execute(RequestContext.get(), new HashMap<>());
        print("after CommOrgUserTask", waiting, leaving);

        employee.set("name", "Li Lei (renamed)");
        employee.set("empnumber", "E001-A");
        new HRBaseServiceHelper("hrpi_employee").save(employee);
        DynamicObject chgRecord = save("hpfs_chgrecord", "employee", employee);
        new ChgRecordEffectEventServicePlugin().handleEvent(new EntityEvent(1L, "chgrecord_effect", "hpfs",
                "hpfs_chgrecord", Collections.singletonList(String.valueOf(chgRecord.getPkValue()))));
        print("after the change-record event", waiting);
    }

    private static DynamicObject save(String entity, Object... properties) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < properties.length; i += 2) {
            row.set((String) properties[i], properties[i + 1]);
        }
        new HRBaseServiceHelper(entity).save(row);
        return row;
    }

    private static void print(String title, DynamicObject... users) {
        System.out.println(title + ":");
        for (DynamicObject user : users) {
            DynamicObject stored = Store.loadById("tdcs_commorguser", user.getPkValue());
            System.out.println("  shop user " + stored.getString("number") + " " + stored.getString("name")
                    + ": userstatus " + stored.getString("userstatus"));
        }
    }
}
