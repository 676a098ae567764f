/*
 * Implements every base TDC domain operation by passing the arguments unchanged to the helper
 * returned by the inherited getServiceHelper(), so which entity is read or written is decided by
 * that helper and not here. The class keeps no state of its own.
 */
package kd.tdc.tdcs.bussiness.domain.base.service.impl;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.abs.AbstractBaseDomainService;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;

/**
 * TDC模块的抽象实现类
 */

public class AbstractTDCBaseDomainService extends AbstractBaseDomainService implements ITDCBaseDomainService {

    @Override
    public DataSet queryDataSet(String algoKey, String properties, QFilter[] qFilter, String orderBy, int top) {
        // The top limit and orderBy string go to the helper exactly as given, with no defaults
        // applied here.
        return getServiceHelper().queryDataSet(algoKey, properties, qFilter, orderBy, top);
    }

    /**
     * 保存集合中所有数据
     *
     * @param dyColl
     */
    @Override
    public  Object[] save(DynamicObjectCollection dyColl){
        return getServiceHelper().save(dyColl);
    }

    @Override
    public  DynamicObject loadOne(String properties, Object pkValue) {
        return getServiceHelper().loadOne(properties, pkValue);
    }

    @Override
    public  DynamicObject load(Object pkValue) {
        // The single-argument load maps to the helper's loadOne(pkValue), so it returns at most
        // one object for the key.
        return getServiceHelper().loadOne(pkValue);
    }
    @Override
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return getServiceHelper().loadDynamicObjectArray(filters);
    }

    @Override
    public DynamicObject loadOne(String properties, QFilter[] qFilters) {
        return getServiceHelper().loadOne(properties, qFilters);
    }

    @Override
    public DynamicObject[] load(String properties, QFilter[] qFilters) {
        return getServiceHelper().load(properties, qFilters);
    }
}
