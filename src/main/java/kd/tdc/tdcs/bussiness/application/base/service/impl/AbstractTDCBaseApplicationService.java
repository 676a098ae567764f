/*
 * Implements the application-layer contract by passing every call, arguments unchanged, to the
 * domain service the subclass returns from getMajorDomainService, and returning that service's
 * result as is. The class holds no state and adds no checks, ordering or transaction handling, so
 * all behaviour on empty, null or failing input is whatever the domain service does. Besides the
 * interface methods it exposes extra public forwards for original-data lists, cached lookups,
 * paging and empty entry rows. Those extras are not on ITDCBaseApplicationService, so a caller
 * must hold this concrete type to reach them.
 */
package kd.tdc.tdcs.bussiness.application.base.service.impl;

import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.bussiness.application.base.service.ITDCBaseApplicationService;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;

/**
 * <p>功能描述：应用层基础服务的默认实现，所有操作委托给主领域服务</p>
 */
public abstract class AbstractTDCBaseApplicationService implements ITDCBaseApplicationService
{
    /**
     * Re-declared abstract so each concrete subclass must choose the domain service; it is called
     * again on every operation below and nothing is cached here, so whatever instance the subclass
     * returns at call time is the one used.
     */
    @Override public abstract ITDCBaseDomainService getMajorDomainService();

    /**
     * Builds no object itself; the empty record's structure comes from the entity the domain
     * service is bound to.
     */
    @Override public DynamicObject generateEmptyDynamicObject()
    {
        return this.getMajorDomainService().generateEmptyDynamicObject();
    }

    @Override public DynamicObject query(String selectProperties, Object pK)
    {
        return this.getMajorDomainService().query(selectProperties, pK);
    }

    /**
     * <p>功能描述：批量ID</p>
     *
     * @param selectProperties 需要查询的字段
     * @param ids 编号ID数组
     * @return DynamicObject[]
     */
    @Override public DynamicObject[] query(String selectProperties, Object[] ids)
    {
        return this.getMajorDomainService().query(selectProperties, ids);
    }

    @Override public DynamicObject[] queryOriginalArray(String selectProperties, Object[] ids)
    {
        return this.getMajorDomainService().queryOriginalArray(selectProperties, ids);
    }

    @Override public DynamicObject[] query(String selectProperties, QFilter[] qFilters)
    {
        return this.getMajorDomainService().query(selectProperties, qFilters);
    }

    @Override
    public DynamicObject[] query(String selectProperties, QFilter[] qFilters, String orderBy)
    {
        return this.getMajorDomainService().query(selectProperties, qFilters, orderBy);
    }

    /**
     * The top limit and order string pass through untouched, so their meaning on zero or negative
     * top is set by the domain service.
     */
    @Override public DynamicObject[] query(String selectProperties, QFilter[] filters, String order, int top)
    {
        return this.getMajorDomainService().query(selectProperties, filters, order, top);
    }

    @Override public DynamicObject queryOne(String selectProperties, QFilter[] qFilters)
    {
        return this.getMajorDomainService().queryOne(selectProperties, qFilters);
    }


    /**
     * Same as the two-argument queryOne but forwards the order string, which decides which row
     * comes back when several match.
     */
    @Override public DynamicObject queryOne(String selectProperties, QFilter[] qFilters,String order)
    {
        return this.getMajorDomainService().queryOne(selectProperties, qFilters,order);
    }


    @Override public DynamicObject queryOne(String selectProperties, Object pK)
    {
        return this.getMajorDomainService().queryOne(selectProperties, pK);
    }

    /**
     * Takes a single QFilter, unlike the array-based reads, so a compound condition has to be
     * combined into one filter before calling.
     */
    @Override public boolean isExists(QFilter qFilter)
    {
        return this.getMajorDomainService().isExists(qFilter);
    }

    @Override public Object save(DynamicObject dy)
    {
        return this.getMajorDomainService().save(dy);
    }

    @Override public Object[] save(DynamicObject[] dys)
    {
        return this.getMajorDomainService().save(dys);
    }

    @Override public void delete(Object id)
    {
        this.getMajorDomainService().delete(id);
    }

    /**
     * The parameter is named id but holds an array of primary keys and goes to the batch delete
     * overload.
     */
    @Override
    public void delete(Object[] id)
    {
        this.getMajorDomainService().delete(id);
    }

    /**
     * Returns the affected row count reported by the domain service.
     */
    @Override public int deleteByFilter(QFilter[] qFilters)
    {
        return this.getMajorDomainService().deleteByFilter(qFilters);
    }

    /**
     * Not part of the interface; reachable only through this class or its subclasses.
     */
    public List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters)
    {
        return this.getMajorDomainService().queryOriginalList(selectFields, filters);
    }

    @Override public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters)
    {
        return this.getMajorDomainService().queryOriginalArray(selectFields, filters);
    }

    public DynamicObject queryOriginalOne(String selectFields, Object pkId)
    {
        return this.getMajorDomainService().queryOriginalOne(selectFields, pkId);
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters)
    {
        return this.getMajorDomainService().queryOriginalOne(selectFields, filters);
    }

    public List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters, String orderBys)
    {
        return this.getMajorDomainService().queryOriginalList(selectFields, filters, orderBys);
    }

    /**
     * Keys and values of the returned map, and how fresh the cached data is, are set by the domain
     * service.
     */
    public Map<Object, DynamicObject> getMapFromCache(String selectFields, QFilter[] filters)
    {
        return this.getMajorDomainService().getMapFromCache(selectFields, filters);
    }

    public DynamicObject getSingleFromCache(String selectFields, QFilter[] filters)
    {
        return this.getMajorDomainService().getSingleFromCache(selectFields, filters);
    }

    @Override public DynamicObject[] loadDynamicObjectArray(QFilter[] filters)
    {
        return this.getMajorDomainService().loadDynamicObjectArray(filters);
    }

    /**
     * Paging is done by the domain service; this overload has no orderBy, so the row order across
     * pages is not fixed here.
     */
    public DynamicObject[] queryPageCollection(String selectProperties, QFilter[] qFilters, int pageIndex, int pageSize)
    {
        return this.getMajorDomainService().queryPageCollection(selectProperties, qFilters, pageIndex, pageSize);
    }

    public DynamicObject[] queryPageCollection(String selectProperties, QFilter[] qFilters, String orderBy,
        int pageIndex, int pageSize)
    {
        return this.getMajorDomainService().queryPageCollection(selectProperties, qFilters, orderBy, pageIndex, pageSize);
    }

    @Override public int count(QFilter[] filters)
    {
        return this.getMajorDomainService().count(filters);
    }

    /**
     * szAlgoKey passes through unchanged; release of the returned DataSet is left to the caller.
     */
    @Override
    public DataSet queryDataSet(String szAlgoKey, String selectFields, QFilter[] filters, String orderBys, int top)
    {
        return this.getMajorDomainService().queryDataSet(szAlgoKey, selectFields, filters, orderBys, top);
    }

    @Override public Object[] save(DynamicObjectCollection dyColl)
    {
        return this.getMajorDomainService().save(dyColl);
    }

    @Override public DynamicObject loadOne(String selectFields, Object id)
    {
        return this.getMajorDomainService().loadOne(selectFields, id);
    }

    @Override public DynamicObject load(Object id)
    {
        return this.getMajorDomainService().load(id);
    }

    @Override public DynamicObject loadOne(String selectProperties, QFilter[] filters)
    {
        return this.getMajorDomainService().loadOne(selectProperties, filters);
    }

    @Override public DynamicObject[] load(String selectProperties, QFilter[] filters)
    {
        return this.getMajorDomainService().load(selectProperties, filters);
    }

    /**
     * Unlike generateEmptyDynamicObject, builds a row for the named entry entity of the record
     * rather than a whole record.
     */
    public DynamicObject generateEmptyEntryDynamicObject(String entryEntity)
    {
        return this.getMajorDomainService().generateEmptyEntryDynamicObject(entryEntity);
    }
}
