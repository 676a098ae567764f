/*
 * Stand-in of the host platform: typed reads of any entity on the in-memory store.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class BusinessDataServiceHelper {

    private static final DynamicObject[] NONE = new DynamicObject[0];

    private BusinessDataServiceHelper() {
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return Store.newObject(entityName);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return load(entityName, selectProperties, filters, null);
    }

    /**
     * This stub ignores selectProperties and returns every stored property, unlike the host
     * platform, which loads only the selected properties.
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        return Store.load(entityName, filters, orderBy, 0).toArray(NONE);
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return Store.loadByIds(type.getName(), pks).toArray(NONE);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        DynamicObject[] rows = Store.load(entityName, filters, null, 1).toArray(NONE);
        return rows.length == 0 ? null : rows[0];
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entityName, String selectProperties) {
        return Store.loadById(entityName, pk);
    }
}
