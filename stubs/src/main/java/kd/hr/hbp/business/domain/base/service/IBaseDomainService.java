/*
 * Stand-in of the host platform: the data operations of a domain service on its entity.
 */
package kd.hr.hbp.business.domain.base.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public interface IBaseDomainService {

    DynamicObject generateEmptyDynamicObject();

    DynamicObject generateEmptyEntryDynamicObject(String entryName);

    DynamicObject query(String selectProperties, Object pk);

    DynamicObject[] query(String selectProperties, Object[] pks);

    DynamicObject[] query(String selectProperties, QFilter[] filters);

    DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy);

    DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy, int top);

    DynamicObject queryOne(String selectProperties, QFilter[] filters);

    DynamicObject queryOne(String selectProperties, QFilter[] filters, String orderBy);

    DynamicObject queryOne(String selectProperties, Object pk);

    DynamicObject[] queryOriginalArray(String selectProperties, Object[] pks);

    DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters);

    DynamicObject queryOriginalOne(String selectFields, Object pk);

    DynamicObject queryOriginalOne(String selectFields, QFilter[] filters);

    List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters);

    List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters, String orderBys);

    Map<Object, DynamicObject> getMapFromCache(String selectFields, QFilter[] filters);

    DynamicObject getSingleFromCache(String selectFields, QFilter[] filters);

    DynamicObject[] queryPageCollection(String selectProperties, QFilter[] filters, int pageIndex, int pageSize);

    DynamicObject[] queryPageCollection(String selectProperties, QFilter[] filters, String orderBy, int pageIndex,
                                        int pageSize);

    boolean isExists(QFilter filter);

    int count(QFilter[] filters);

    Object save(DynamicObject object);

    Object[] save(DynamicObject[] objects);

    Object[] save(DynamicObjectCollection objects);

    void delete(Object pk);

    void delete(Object[] pks);

    int deleteByFilter(QFilter[] filters);
}
