/*
 * Reads and writes hrti_cerprocessrecord records through one static helper. Each method builds
 * QFilters on fields such as employee, submittime, applyid or isenable, hands them to that helper,
 * and returns its result as it comes back. The helper is the only shared state, so the methods can
 * be called in any order.
 */
package kd.tdc.tdcs.bussiness.domain.cerprocess.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * 任职资格认证流程记录表领域服务
 */
public class CerProcessRecordDomainService{

    /**
     * One helper bound to hrti_cerprocessrecord serves every instance of this class.
     */
    private static final HRBaseServiceHelper CERPROCESS_HELPER = new HRBaseServiceHelper("hrti_cerprocessrecord");

    public List<Map<String, Object>> queryByEmpIdOrderByMs(Long employeeId) {
        DynamicObject[] records = CERPROCESS_HELPER.query("id,employee,cerresult,enabledate,disenabledate,cerstandtxt,createtime,ceropinion",
                new QFilter[]{new QFilter("employee", "=",employeeId)}, "createtime asc");
        // When nothing matches, the caller gets a new mutable empty list instead of the raw query
        // result.
        if (ArrayUtils.isEmpty(records)) {
            return new ArrayList<>(2);
        }
        List<Map<String, Object>> resultList = new ArrayList<>(32);
        // Each record becomes a field map in createtime ascending order, so the first map in the
        // list is the oldest record.
        Arrays.stream(records).forEach(record->{
            resultList.add(HRDynamicObjectUtils.convertDynamicObjectToMap(record));
        });
        return resultList;
    }

    /**
     * 查询任职资格认证流程结果
     * @param previousEmpId
     * @param startSubmitDate
     * @param endSubmitDate
     */
    public DynamicObject[] queryCerApplyResultByEmpIdAndDate(Long previousEmpId, Date startSubmitDate, Date endSubmitDate) {
        // The employee and both date bounds are ANDed, and both bounds are inclusive, so a record
        // submitted exactly at endSubmitDate is still returned, newest first.
        QFilter qFilter = new QFilter("employee", "=", previousEmpId);
        QFilter qFilter1 = new QFilter("submittime", ">=", startSubmitDate);
        QFilter qFilter2 = new QFilter("submittime", "<=", endSubmitDate);
        DynamicObject[] createApplyRecord = CERPROCESS_HELPER.query("cerstandid,cerstandtxt,cerlevelid,cerleveltxt,submittime,enabledate,disenabledate,cerresult,appealresult",
                new QFilter[] {qFilter, qFilter1, qFilter2}, "submittime desc");
        return createApplyRecord;
    }

    public DynamicObject[] queryRecordByEmpId(String properties, Long previousEmpId, String orderBy){
        QFilter[] filters = new QFilter[]{new QFilter("employee", "=", previousEmpId)};
        return CERPROCESS_HELPER.query(properties, filters, orderBy);
    }

    /**
     * 查询认证意见为空，或已申诉但申诉意见为空的记录
     * @param selectProperties
     */
    public DynamicObject[] queryNoOpinionRecoredData(String selectProperties){
        // Blank opinions are matched as a single-space value, and the final filter is ceropinion
        // blank OR (appealopinion blank AND isappeal not "0").
        QFilter filter5 = new QFilter("ceropinion", "=", " ");
        QFilter filter6 = new QFilter("appealopinion", "=", " ");
        QFilter filter7 = new QFilter("isappeal", "!=", "0");
        QFilter aFilter = filter6.and(filter7);
        QFilter oFilter = filter5.or(aFilter);
        DynamicObject[] records = CERPROCESS_HELPER.query(selectProperties,new QFilter[] { oFilter});
        return records;
    }

    public DynamicObject[] queryRecordByEmpoyeeId(String properties, Long employeeId){
        // Filters on employee.id, while queryRecordByEmpId filters on employee itself; both take
        // the same numeric id.
        QFilter[] filters = new QFilter[]{new QFilter("employee.id", "=", employeeId)};
        return CERPROCESS_HELPER.query(properties, filters);
    }

    public DynamicObject[] querypPassRecordByEmpId(String properties,Long empId){
        //通过员工ID获取任职资格申请流程单据
        QFilter qFilter = new QFilter("employee", "=", empId);
        DynamicObject[] createApplyRecord = CERPROCESS_HELPER.query(properties, new QFilter[] { qFilter});
        return createApplyRecord;
    }

    public DynamicObject[] querypPassRecordByEmployeeId(String properties,Long empId){
        //通过员工ID获取任职资格认证流程单据
        QFilter qFilter = new QFilter("employee.id", "=", empId);
        DynamicObject[] createApplyRecord = CERPROCESS_HELPER.query(properties, new QFilter[] { qFilter });
        return createApplyRecord;
    }

    public DynamicObject querypRecordByApplyId(String properties,Long applyId){
        //通过申请单ID获取申请单详细信息
        QFilter qFilter = new QFilter("applyid", "=", String.valueOf(applyId));
        DynamicObject app = CERPROCESS_HELPER.queryOne(properties, new QFilter[] { qFilter });
        return app;
    }

    public Object saveOne(DynamicObject dynamicObject){
        return CERPROCESS_HELPER.saveOne(dynamicObject);
    }

    public Object updateOne(DynamicObject dynamicObject){
        return CERPROCESS_HELPER.updateOne(dynamicObject);
    }

    public void updateDates(DynamicObject[] dynamicObject) {
        CERPROCESS_HELPER.updateDatas(dynamicObject);
    }

    public DynamicObject generateEmptyDynamicObject(){
        return CERPROCESS_HELPER.generateEmptyDynamicObject();
    }

    /**
     * 校验同一员工同一标准同一级别正在进行中的流程
     */
    public boolean checkCreApplyIsRepeatSubmit(long employeeId, long cerStandId, long cerLevelId) {
        // Returns true when at least one record exists with the same employee, standard and level
        // and isenable "1", meaning a matching process is still in progress.
        QFilter qFilter = new QFilter("employee", "=", employeeId);
        QFilter qFilter1 = new QFilter("cerstandid", "=", cerStandId);
        QFilter qFilter2 = new QFilter("cerlevelid", "=", cerLevelId);
        QFilter qFilter3 = new QFilter("isenable", "=", "1");
        return CERPROCESS_HELPER.isExists(new QFilter[]{qFilter, qFilter1, qFilter2, qFilter3});
    }

    public DynamicObject[] queryRecordByFilters(String properties, QFilter[] filters) {
        return CERPROCESS_HELPER.query(properties, filters);
    }
}
