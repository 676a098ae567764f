package kd.tdc.tdcs.bussiness.domain.base.service;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.IBaseDomainService;

/**
 * 基础领域服务
 */
public interface ITDCBaseDomainService extends IBaseDomainService {

    /**
     * 查询
     * @param algoKey
     * @param properties
     * @param qFilter
     * @param orderBy
     * @param top
     */
    DataSet queryDataSet(String algoKey, String properties, QFilter[] qFilter, String orderBy, int top);

    /**
     * 保存集合中所有数据
     */
    Object[] save(DynamicObjectCollection dyColl);

    /**
     * 根据ID获取业务对象
     *
     * @param properties
     * @param pkValue
     */
    DynamicObject loadOne(String properties, Object pkValue);

    /**
     * 根据业务主键取数据
     *
     * @param pkValue
     */
    DynamicObject load(Object pkValue);

    /**
     * 根据过滤条件取数据
     *
     * @param filters
     */
    DynamicObject[] loadDynamicObjectArray(QFilter[] filters);

    /**
     * 根据过滤条件取单条数据
     *
     * @param properties
     * @param qFilters
     */
    DynamicObject loadOne(String properties, QFilter[] qFilters);

    /**
     * 根据过滤条件取数据
     *
     * @param properties
     * @param qFilters
     */
    DynamicObject[] load(String properties, QFilter[] qFilters);

}
