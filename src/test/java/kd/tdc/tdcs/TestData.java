package kd.tdc.tdcs;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.Permissions;
import kd.bos.stub.Store;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Rows the tests put into the stand-in's store, as the host would have them. */
public final class TestData {

    public static final long USER_ID = 1001L;

    private TestData() {
    }

    /** An empty store and permissions, and a request context for the test user. */
    public static void reset() {
        Store.clear();
        Permissions.clear();
        RequestContext.create(USER_ID, 100000L, "tester");
    }

    /** Saves a row of the entity with the given property/value pairs and returns it with its id. */
    public static DynamicObject row(String entity, Object... properties) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < properties.length; i += 2) {
            row.set((String) properties[i], properties[i + 1]);
        }
        new HRBaseServiceHelper(entity).save(row);
        return row;
    }

    /** The stored row, read back. */
    public static DynamicObject load(String entity, Object pk) {
        return Store.loadById(entity, pk);
    }

    /** Midnight of today plus the given days. */
    public static Date day(int offset) {
        return Date.from(LocalDate.now().plusDays(offset).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
