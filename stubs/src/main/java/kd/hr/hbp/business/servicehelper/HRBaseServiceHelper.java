/*
 * Stand-in of the host platform: the data helper of one entity, on the in-memory store. Typed
 * reads give whole rows whose references are objects; "original" reads give flat rows keyed by
 * the selected names; writes insert (a new id when it is 0) or merge the carried properties.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class HRBaseServiceHelper {

    private static final DynamicObject[] NONE = new DynamicObject[0];

    private String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return Store.newObject(entityName);
    }

    public DynamicObject generateEmptyEntryDynamicObject(String entryName) {
        return new DynamicObject(new DynamicObjectType(entryName), 0L);
    }

    // ---------------------------------------------------------------- typed reads

    public DynamicObject[] query(String selectProperties, QFilter... filters) {
        return query(selectProperties, filters, null, 0);
    }

    public DynamicObject[] query(String selectProperties, QFilter filter) {
        return query(selectProperties, new QFilter[]{filter});
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy) {
        return query(selectProperties, filters, orderBy, 0);
    }

    /**
     * The selectProperties argument is ignored in this stub, so every typed read returns whole
     * rows with all their properties. The platform helper instead loads only the selected
     * properties.
     */
    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy, int top) {
        return Store.load(entityName, filters, orderBy, top).toArray(NONE);
    }

    public DynamicObject query(String selectProperties, Object pk) {
        return Store.loadById(entityName, pk);
    }

    public DynamicObject[] query(String selectProperties, Object[] pks) {
        return Store.loadByIds(entityName, pks).toArray(NONE);
    }

    public DynamicObject[] queryPageCollection(String selectProperties, QFilter[] filters, int pageIndex, int pageSize) {
        return queryPageCollection(selectProperties, filters, null, pageIndex, pageSize);
    }

    public DynamicObject[] queryPageCollection(String selectProperties, QFilter[] filters, String orderBy,
                                               int pageIndex, int pageSize) {
        List<DynamicObject> rows = Store.load(entityName, filters, orderBy, 0);
        int from = Math.max(0, pageIndex) * pageSize;
        return from >= rows.size() ? NONE : rows.subList(from, Math.min(rows.size(), from + pageSize)).toArray(NONE);
    }

    public DynamicObject queryOne(String selectProperties, QFilter... filters) {
        return first(query(selectProperties, filters));
    }

    public DynamicObject queryOne(String selectProperties, QFilter filter) {
        return queryOne(selectProperties, new QFilter[]{filter});
    }

    public DynamicObject queryOne(String selectProperties, QFilter[] filters, String orderBy) {
        return first(query(selectProperties, filters, orderBy, 1));
    }

    public DynamicObject queryOne(String selectProperties, Object pk) {
        return Store.loadById(entityName, pk);
    }

    public DynamicObject[] load(String selectProperties, QFilter... filters) {
        return query(selectProperties, filters);
    }

    public DynamicObject[] load(String selectProperties, QFilter filter) {
        return query(selectProperties, new QFilter[]{filter});
    }

    public DynamicObject loadOne(Object pk) {
        return Store.loadById(entityName, pk);
    }

    public DynamicObject loadOne(String selectProperties, Object pk) {
        return Store.loadById(entityName, pk);
    }

    public DynamicObject loadOne(String selectProperties, QFilter... filters) {
        return first(query(selectProperties, filters));
    }

    public DynamicObject loadOne(String selectProperties, QFilter filter) {
        return loadOne(selectProperties, new QFilter[]{filter});
    }

    public DynamicObject loadOne(String selectProperties, QFilter[] filters, String orderBy) {
        return first(query(selectProperties, filters, orderBy, 1));
    }

    public DynamicObject loadSingle(Object pk) {
        return Store.loadById(entityName, pk);
    }

    public DynamicObject loadDynamicObject(QFilter... filters) {
        return first(query("", filters));
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter... filters) {
        return query("", filters);
    }

    public DynamicObject[] loadDynamicObjectArray(String selectProperties, QFilter[] filters) {
        return query(selectProperties, filters);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return Store.loadByIds(entityName, pks).toArray(NONE);
    }

    // ---------------------------------------------------------------- flat reads

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter... filters) {
        return queryOriginalArray(selectFields, filters, null);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter filter) {
        return queryOriginalArray(selectFields, new QFilter[]{filter}, null);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters, String orderBy) {
        return queryOriginalArray(selectFields, filters, orderBy, 0);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters, String orderBy, int top) {
        return Store.query(entityName, selectFields, filters, orderBy, top).toArray(NONE);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, Object[] pks) {
        return queryOriginalArray(selectFields, new QFilter[]{new QFilter("id", "in", pks)});
    }

    public List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters) {
        return queryOriginalList(selectFields, filters, null);
    }

    public List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters, String orderBy) {
        return new ArrayList<>(Store.query(entityName, selectFields, filters, orderBy, 0));
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter... filters) {
        return first(Store.query(entityName, selectFields, filters, null, 1).toArray(NONE));
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter filter) {
        return queryOriginalOne(selectFields, new QFilter[]{filter});
    }

    public DynamicObject queryOriginalOne(String selectFields, Object pk) {
        return queryOriginalOne(selectFields, new QFilter[]{new QFilter("id", "=", pk)});
    }

    public Map<Object, DynamicObject> getMapFromCache(String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject row : query(selectFields, filters)) {
            map.put(row.getPkValue(), row);
        }
        return map;
    }

    public DynamicObject getSingleFromCache(String selectFields, QFilter[] filters) {
        return queryOne(selectFields, filters);
    }

    public DataSet queryDataSet(String algoKey, String selectFields, QFilter[] filters, String orderBy, int top) {
        return new DataSet(Store.query(entityName, selectFields, filters, orderBy, top));
    }

    // ---------------------------------------------------------------- counts

    public boolean isExists(QFilter... filters) {
        return Store.count(entityName, filters) > 0;
    }

    public boolean isExists(QFilter filter) {
        return isExists(new QFilter[]{filter});
    }

    public int count(QFilter... filters) {
        return Store.count(entityName, filters);
    }

    public int count(String entityName, QFilter... filters) {
        return Store.count(entityName, filters);
    }

    // ---------------------------------------------------------------- writes

    public Object[] save(DynamicObject[] objects) {
        Object[] ids = new Object[objects == null ? 0 : objects.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = saveOne(objects[i]);
        }
        return ids;
    }

    public Object[] save(DynamicObjectCollection objects) {
        return save(objects.toArray(NONE));
    }

    public Object save(DynamicObject object) {
        return saveOne(object);
    }

    public Object saveOne(DynamicObject object) {
        long id = Store.save(withEntity(object));
        object.setPkValue(id);
        return id;
    }

    public DynamicObject[] update(DynamicObject[] objects) {
        save(objects);
        return objects;
    }

    public Object updateOne(DynamicObject object) {
        return saveOne(object);
    }

    public void updateDataOne(DynamicObject object) {
        saveOne(object);
    }

    public void updateDatas(DynamicObject[] objects) {
        save(objects);
    }

    public void delete(Object[] pks) {
        Store.delete(entityName, Arrays.asList(pks));
    }

    public void delete(Object pk) {
        Store.delete(entityName, Arrays.asList(pk));
    }

    public void deleteOne(Object pk) {
        delete(pk);
    }

    public int deleteByFilter(QFilter... filters) {
        List<Object> pks = new ArrayList<>();
        for (DynamicObject row : Store.load(entityName, filters, null, 0)) {
            pks.add(row.getPkValue());
        }
        return Store.delete(entityName, pks);
    }

    /** An object keeps its own entity; one without an entity is saved to the helper's. */
    private DynamicObject withEntity(DynamicObject object) {
        if (!object.getDataEntityType().getName().isEmpty()) {
            return object;
        }
        DynamicObject typed = new DynamicObject(new DynamicObjectType(entityName));
        typed.storage().putAll(object.storage());
        return typed;
    }

    private static DynamicObject first(DynamicObject[] rows) {
        return rows.length == 0 ? null : rows[0];
    }
}
