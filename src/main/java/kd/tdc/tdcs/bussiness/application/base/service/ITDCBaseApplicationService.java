/*
 * Defines the operations a caller uses to create, read, count, save and delete the DynamicObject
 * records of one entity, with getMajorDomainService naming the domain service that answers them.
 * Reads come as overloads keyed by one primary key, an array of keys, or a QFilter array whose
 * filters together form the WHERE condition. Some overloads add an orderBy string of
 * comma-separated "field asc|desc" terms and a top row limit. Single, array and
 * DynamicObjectCollection forms of save, and single, array and filter forms of delete, let callers
 * write one record or a batch through the same contract. queryDataSet returns a kd.bos.algo
 * DataSet tagged with the caller's algo key instead of built objects, and count and deleteByFilter
 * return row numbers.
 */
package kd.tdc.tdcs.bussiness.application.base.service;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;

/**
 * <p>功能描述：应用层基础服务，操作委托给主领域服务</p>
 */
public interface ITDCBaseApplicationService
{

    /**
     * Every operation in AbstractTDCBaseApplicationService reaches its result by calling this
     * method and forwarding to the returned service, so an implementation must return a non-null
     * domain service bound to the entity the application service manages. The calls dereference
     * the result with no null check, so a null result fails with a NullPointerException on the
     * first operation.
     */
    ITDCBaseDomainService getMajorDomainService();


    /**
     * <p>功能描述：生成一个空的动态对象，基于实体的结构</p>
     *
     * @return DynamicObject
     */
    DynamicObject generateEmptyDynamicObject();

    /**
     * <p>功能描述：根据ID查询对应的动态对象</p>
     *
     * @param selectProperties 需要查询的字段
     * @param pk 主键ID
     * @return DynamicObject
     */
    DynamicObject query(String selectProperties, Object pk);

    /**
     * <p>功能描述：根据ID数组查询对应对象</p>
     *
     * @param selectProperties 需要查询的字段
     * @param pKs ID数组
     * @return DynamicObject[]
     */
    DynamicObject[] query(String selectProperties, Object[] pKs);

    /**
     * <p>功能描述：根据ID数组返回原始查询结果</p>
     *
     * @param selectProperties 需要查询的字段
     * @param pKs pKs
     * @return kd.bos.dataentity.entity.DynamicObject[]
     */
    DynamicObject[] queryOriginalArray(String selectProperties, Object[] pKs);

    /**
     * <p>功能描述：按过滤器查询列表</p>
     *
     * @param selectProperties 需要查询的字段
     * @param filters 过滤器（WHERE）
     * @return DynamicObject[]
     */
    DynamicObject[] query(String selectProperties, QFilter[] filters);

    /**
     * <p>功能描述：按过滤器查询列表，并按指定字段排序</p>
     *
     * <p>示例</p>
     * <p>- orderBy：orderBy = "empnumber.number asc,empnumber.siperson.number asc"</p>
     *
     * @param selectProperties 需要查询的字段
     * @param filters 过滤器（WHERE）
     * @param orderBy 需要排序的字段
     * @return DynamicObject[]
     */
    DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy);

    /**
     * <p>功能描述：按过滤器和排序查询前 top 条记录</p>
     *
     * @param selectProperties 需要查询的字段
     * @param filters 过滤器（WHERE）
     * @param orderBy 需要排序的字段
     * @param top Select top 数量的记录
     * @return DynamicObject[]
     */
    DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy, int top);

    /**
     * <p>功能描述：按过滤器查询单条数据</p>
     *
     * @param selectProperties 需要查询的字段
     * @param filters 过滤器（WHERE）
     * @return DynamicObject
     */
    DynamicObject queryOne(String selectProperties, QFilter[] filters);

    /**
     * <p>功能描述：按过滤器和排序查询单条数据</p>
     *
     * <p>示例</p>
     * <p>- orderBy = "empnumber.number asc,empnumber.siperson.number desc"</p>
     *
     * @param selectProperties 需要查询的字段
     * @param filters 过滤器（WHERE）
     * @param orderBy : 排序
     * @return DynamicObject
     */
    DynamicObject queryOne(String selectProperties, QFilter[] filters, String orderBy);


    /**
     * <p>功能描述：通过ID查询单条数据</p>
     *
     * @param selectProperties 需要查询的字段
     * @param pK ID
     * @return DynamicObject
     */
    DynamicObject queryOne(String selectProperties, Object pK);

    /**
     * <p>功能描述：是否存在满足条件的数据</p>
     *
     * <p>示例</p>
     *
     * <p>- qFilter：QFilter("number", QCP.equals,"number")</p>
     *
     * @param qFilter 过滤器
     * @return boolean
     */
    boolean isExists(QFilter qFilter);

    /**
     * <p>功能描述：保存单个动态对象</p>
     *
     * @param dy DynamicObject
     * @return Object
     */
    Object save(DynamicObject dy);

    /**
     * <p>功能描述：批量保存动态对象</p>
     *
     * @param dys DynamicObject[]
     * @return Object[]
     */
    Object[] save(DynamicObject[] dys);

    /**
     * <p>功能描述：单个删除</p>
     *
     * @param id 实体主键ID
     */
    void delete(Object id);

    /**
     * <p>功能描述：多个删除方法</p>
     *
     * @param pKs ID数组
     */
    void delete(Object[] pKs);

    /**
     * <p>功能描述：按过滤器批量删除</p>
     *
     * @param qFilters 过滤器
     * @return 影响条数
     */
    int deleteByFilter(QFilter[] qFilters);

    /**
     * <p>功能描述：按过滤器返回原始数据数组</p>
     *
     * @param selectFields selectFields
     * @param filters filters
     * @return kd.bos.dataentity.entity.DynamicObject[]
     */
    DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters);

    /**
     * <p>功能描述：按过滤器加载动态对象数组</p>
     *
     * @param filters filters
     * @return kd.bos.dataentity.entity.DynamicObject[]
     */
    DynamicObject[] loadDynamicObjectArray(QFilter[] filters);

    /**
     * <p>功能描述：统计满足条件的数据</p>
     *
     * @param filters filters
     * @return int
     */
    int count(QFilter[] filters);

    /**
     * <p>功能描述：查询数据集</p>
     *
     * @param szAlgoKey szAlgoKey
     * @param selectFields selectFields
     * @param filters filters
     * @param orderBys orderBys
     * @param top top
     * @return kd.bos.algo.DataSet
     */
    DataSet queryDataSet(String szAlgoKey, String selectFields, QFilter[] filters, String orderBys, int top);

    /**
     * <p>功能描述：保存动态对象集合</p>
     *
     * @param dyColl dyColl
     * @return java.lang.Object[]
     */
    Object[] save(DynamicObjectCollection dyColl);

    /**
     * <p>功能描述：按ID加载单条数据</p>
     *
     * @param selectFields selectFields
     * @param id id
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    DynamicObject loadOne(String selectFields, Object id);

    /**
     * <p>功能描述：按ID加载</p>
     *
     * @param id id
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    DynamicObject load(Object id);


    /**
     * <p>功能描述：按过滤器加载单条数据</p>
     *
     * @param selectProperties selectProperties
     * @param filters filters
     * @return kd.bos.dataentity.entity.DynamicObject
     */
    DynamicObject loadOne(String selectProperties, QFilter[] filters);

    /**
     * <p>功能描述：按过滤器加载</p>
     *
     * @param selectProperties selectProperties
     * @param filters filters
     * @return kd.bos.dataentity.entity.DynamicObject[]
     */
    DynamicObject[] load(String selectProperties, QFilter[] filters);


}
