/*
 * The short host example: plays the host platform on the stand-in of stubs/. It opens a request
 * context for a user, puts a few rows into the in-memory store, runs each task and delivers each
 * event of the module, and prints what changed.
 */
package kd.tdc.tdcs.example;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.bussiness.event.ChgRecordEffectEventServicePlugin;
import kd.tdc.tdcs.bussiness.event.CommUserQuitEventServicePlugin;
import kd.tdc.tdcs.bussiness.event.TdcsEmployeeCoordEventServicePlugin;
import kd.tdc.tdcs.bussiness.task.CommOrgUserTask;
import kd.tdc.tdcs.bussiness.task.TalentFileCertSyncTask;
import kd.tdc.tdcs.bussiness.task.TdcsEmployeeCoordTask;
import kd.tdc.tdcs.enums.commorg.CommUserStatusEnum;

/**
 * Each step saves the rows that the next task or event plug-in reads, so the order of the steps
 * matters.
 */
public class HostExample {

    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000, made long by the L suffix.
     */
    private static final long DAY = 24L * 3600 * 1000;

    public static void main(String[] args) {
        // The context must exist before any save, because each task below is handed
        // RequestContext.get(); the 1001 passed here is the same value later stored as the user on
        // hrpi_personuserrel.
        RequestContext.create(1001L, 100000L, "admin");
        Date now = new Date();

        // The shop is saved first so that both shop users and the certification group can refer to
        // it.
        DynamicObject shop = save("tdcs_commorg", "number", "SHOP-1", "name", "Shop one");
        DynamicObject employee = save("hrpi_employee", "name", "Li Lei", "empnumber", "E001");
        // Joined one day before now (now minus DAY) and still in WAIT_EFFECT; the print after the
        // task shows whether its status moved.
        DynamicObject waiting = save("tdcs_commorguser", "name", "Li Lei", "number", "E001", "employee", employee,
                "comm", shop, "userstatus", CommUserStatusEnum.WAIT_EFFECT.getNumber(),
                "joindate", new Date(now.getTime() - DAY));
        // Has a quit date one day before now, no employee link, and is the only member of the
        // group below.
        DynamicObject leaving = save("tdcs_commorguser", "name", "Han Mei", "number", "E002", "comm", shop,
                "userstatus", CommUserStatusEnum.EFFECT.getNumber(), "quitdate", new Date(now.getTime() - DAY));
        // The total of 1 matches the group's single entry row, whose member is the leaving user.
        DynamicObject group = save("tdcs_certificationgroup", "commorg", shop, "total", 1,
                "certcentry", entry("ctteeper", leaving, "userstatus", "1"));

        // Runs with an empty parameter map.
        new CommOrgUserTask().execute(RequestContext.get(), new HashMap<>());
        print("after CommOrgUserTask", waiting, leaving);
        // Reads the group back from the store by its key to show the total after the task.
        System.out.println("  cert group members left: " + Store.loadById("tdcs_certificationgroup",
                group.getPkValue()).getInt("total"));

        // The name and number change first, so any handler that reads hrpi_employee after the save
        // sees the new values.
        employee.set("name", "Li Lei (renamed)");
        employee.set("empnumber", "E001-A");
        new HRBaseServiceHelper("hrpi_employee").save(employee);
        // This record's key is the only data the event below carries.
        DynamicObject chgRecord = save("hpfs_chgrecord", "employee", employee);
        // The event's id list holds the record key as a string, made by String.valueOf.
        new ChgRecordEffectEventServicePlugin().handleEvent(new EntityEvent(1L, "chgrecord_effect", "hpfs",
                "hpfs_chgrecord", Collections.singletonList(String.valueOf(chgRecord.getPkValue()))));
        // Only the waiting user is linked to the renamed employee, so it is the only one printed.
        print("after the change-record event", waiting);

        // Maps the employee to user 1001.
        save("hrpi_personuserrel", "employee", employee, "user", 1001L);
        // Its key is written into the quit record's JSON below.
        DynamicObject position = save("hrpi_empposorgrel", "employee", employee);
        // The category points at hpfs_chgevent 1070, and the entry names hrpi_empposorgrel as the
        // changed entity with dataafter_tag holding the position id as JSON; a position key of 5
        // gives {"id":5}.
        DynamicObject quitRecord = save("hpfs_chgrecord", "chgcategory", save("hpfs_chgcategory", "chgevent",
                DynamicObject.pointer("hpfs_chgevent", 1070L)), "entryentity", entry("chgentity",
                save("bos_entityobject", "number", "hrpi_empposorgrel"), "dataafter_tag",
                "{\"id\":" + position.getPkValue() + "}"));
        new CommUserQuitEventServicePlugin().handleEvent(new EntityEvent(2L, "chgrecord_quit", "hpfs",
                "hpfs_chgrecord", Collections.singletonList(String.valueOf(quitRecord.getPkValue()))));
        print("after the quit event", waiting);

        // entry makes a one-row collection; that row gets groupnumber tdcs_talentfile.
        DynamicObjectCollection fieldGroups = entry("groupnumber", "tdcs_talentfile");
        // get(0) is that single row, which receives a nested field entry for the field name.
        fieldGroups.get(0).set("fieldentry", entry("fieldnumber", "name"));
        // The id is set explicitly to 1 here, unlike the other rows.
        save("hrcs_coordbizobject81", "id", 1L, "fieldgroupentry", fieldGroups);
        DynamicObject ruleParam = save("tdcs_coordruleparam", "employee", employee);
        // A bill in status "0" for scene tdcs_empcoordination, linked through the rule parameter
        // to the employee.
        save("hrcs_empcoordbill", "scene", "tdcs_empcoordination", "status", "0", "name_r81", "Li Lei",
                "coordruleparam", ruleParam);
        new TdcsEmployeeCoordTask().execute(RequestContext.get(), new HashMap<>());
        // Saved after the task has run, so only the event plug-in below can pick up this second
        // bill.
        save("hrcs_empcoordbill", "scene", "tdcs_empcoordination", "status", "0", "name_r81", "Li Lei (2)",
                "coordruleparam", ruleParam);
        new TdcsEmployeeCoordEventServicePlugin().handleEvent(new KDBizEvent(3L, "employee_changed", "hrpi"));
        // Lists the talent files as stored after both the task and the event.
        System.out.println("talent files after the coordination task and event: "
                + Store.query("tdcs_talentfile", "name", null, null, 0));

        new TalentFileCertSyncTask().execute(RequestContext.get(), new HashMap<>());
        // Counts every tdcs_certdetail row, since no filter is given.
        System.out.println("licence seats after TalentFileCertSyncTask (the licence refuses): "
                + Store.count("tdcs_certdetail", null));
    }

    /**
     * Arguments alternate name, value. An odd count throws ArrayIndexOutOfBoundsException, and a
     * name that is not a String throws ClassCastException.
     */
    private static DynamicObjectCollection entry(Object... properties) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        DynamicObject row = rows.addNew();
        for (int i = 0; i < properties.length; i += 2) {
            row.set((String) properties[i], properties[i + 1]);
        }
        return rows;
    }

    /**
     * Sets pairs the same way as entry, saves the row through a helper for its entity, and returns
     * the same object so callers can read its key.
     */
    private static DynamicObject save(String entity, Object... properties) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < properties.length; i += 2) {
            row.set((String) properties[i], properties[i + 1]);
        }
        new HRBaseServiceHelper(entity).save(row);
        return row;
    }

    /**
     * Each user is reloaded by key from tdcs_commorguser, so every argument must be a row of that
     * entity.
     */
    private static void print(String title, DynamicObject... users) {
        System.out.println(title + ":");
        for (DynamicObject user : users) {
            DynamicObject stored = Store.loadById("tdcs_commorguser", user.getPkValue());
            System.out.println("  shop user " + stored.getString("number") + " " + stored.getString("name")
                    + ": userstatus " + stored.getString("userstatus"));
        }
    }
}
