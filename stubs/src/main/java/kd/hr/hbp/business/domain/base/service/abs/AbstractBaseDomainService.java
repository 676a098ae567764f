/*
 * Stand-in of the host platform: a domain service whose data helper is bound to the entity of
 * its @EntityNumber.
 */
package kd.hr.hbp.business.domain.base.service.abs;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.IBaseDomainService;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public abstract class AbstractBaseDomainService implements IBaseDomainService {

    private HRBaseServiceHelper serviceHelper;

    public HRBaseServiceHelper getServiceHelper() {
        if (serviceHelper == null) {
            EntityNumber entity = getClass().getAnnotation(EntityNumber.class);
            if (entity == null) {
                throw new IllegalStateException(getClass().getName() + " has no @EntityNumber");
            }
            serviceHelper = new HRBaseServiceHelper(entity.value());
        }
        return serviceHelper;
    }

    @Override
    public DynamicObject generateEmptyDynamicObject() {
        return getServiceHelper().generateEmptyDynamicObject();
    }

    @Override
    public DynamicObject generateEmptyEntryDynamicObject(String entryName) {
        return getServiceHelper().generateEmptyEntryDynamicObject(entryName);
    }

    @Override
    public DynamicObject query(String selectProperties, Object pk) {
        return getServiceHelper().query(selectProperties, pk);
    }

    @Override
    public DynamicObject[] query(String selectProperties, Object[] pks) {
        return getServiceHelper().query(selectProperties, pks);
    }

    @Override
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return getServiceHelper().query(selectProperties, filters);
    }

    @Override
    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy) {
        return getServiceHelper().query(selectProperties, filters, orderBy);
    }

    @Override
    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy, int top) {
        return getServiceHelper().query(selectProperties, filters, orderBy, top);
    }

    @Override
    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        return getServiceHelper().queryOne(selectProperties, filters);
    }

    @Override
    public DynamicObject queryOne(String selectProperties, QFilter[] filters, String orderBy) {
        return getServiceHelper().queryOne(selectProperties, filters, orderBy);
    }

    @Override
    public DynamicObject queryOne(String selectProperties, Object pk) {
        return getServiceHelper().queryOne(selectProperties, pk);
    }

    @Override
    public DynamicObject[] queryOriginalArray(String selectProperties, Object[] pks) {
        return getServiceHelper().queryOriginalArray(selectProperties, pks);
    }

    @Override
    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return getServiceHelper().queryOriginalArray(selectFields, filters);
    }

    @Override
    public DynamicObject queryOriginalOne(String selectFields, Object pk) {
        return getServiceHelper().queryOriginalOne(selectFields, pk);
    }

    @Override
    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        return getServiceHelper().queryOriginalOne(selectFields, filters);
    }

    @Override
    public List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters) {
        return getServiceHelper().queryOriginalList(selectFields, filters);
    }

    @Override
    public List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters, String orderBys) {
        return getServiceHelper().queryOriginalList(selectFields, filters, orderBys);
    }

    @Override
    public Map<Object, DynamicObject> getMapFromCache(String selectFields, QFilter[] filters) {
        return getServiceHelper().getMapFromCache(selectFields, filters);
    }

    @Override
    public DynamicObject getSingleFromCache(String selectFields, QFilter[] filters) {
        return getServiceHelper().getSingleFromCache(selectFields, filters);
    }

    @Override
    public DynamicObject[] queryPageCollection(String selectProperties, QFilter[] filters, int pageIndex, int pageSize) {
        return getServiceHelper().queryPageCollection(selectProperties, filters, pageIndex, pageSize);
    }

    @Override
    public DynamicObject[] queryPageCollection(String selectProperties, QFilter[] filters, String orderBy,
                                               int pageIndex, int pageSize) {
        return getServiceHelper().queryPageCollection(selectProperties, filters, orderBy, pageIndex, pageSize);
    }

    @Override
    public boolean isExists(QFilter filter) {
        return getServiceHelper().isExists(filter);
    }

    @Override
    public int count(QFilter[] filters) {
        return getServiceHelper().count(filters);
    }

    @Override
    public Object save(DynamicObject object) {
        return getServiceHelper().save(object);
    }

    @Override
    public Object[] save(DynamicObject[] objects) {
        return getServiceHelper().save(objects);
    }

    @Override
    public Object[] save(DynamicObjectCollection objects) {
        return getServiceHelper().save(objects);
    }

    @Override
    public void delete(Object pk) {
        getServiceHelper().delete(pk);
    }

    @Override
    public void delete(Object[] pks) {
        getServiceHelper().delete(pks);
    }

    @Override
    public int deleteByFilter(QFilter[] filters) {
        return getServiceHelper().deleteByFilter(filters);
    }
}
