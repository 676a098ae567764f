/*
 * Stand-in of the host platform: flat reads of any entity on the in-memory store.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class QueryServiceHelper {

    private QueryServiceHelper() {
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
                                                String orderBy, int top) {
        return new DynamicObjectCollection(null, null, Store.query(entityName, selectFields, filters, orderBy, top));
    }

    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBy, int top) {
        List<Object> pks = new ArrayList<>();
        Store.load(entityName, filters, orderBy, top).forEach(row -> pks.add(row.getPkValue()));
        return pks;
    }
}
