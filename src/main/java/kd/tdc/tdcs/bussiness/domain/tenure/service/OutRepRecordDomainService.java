/*
 * Writes out-rep records (tdcs_outreprecord) through one static helper.
 */
package kd.tdc.tdcs.bussiness.domain.tenure.service;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @description tdcs_outreprecord实体领域服务
 */
public class OutRepRecordDomainService {

    /** tdcs_outreprecord实体的数据模型对象 */
    private static final HRBaseServiceHelper OUT_REP_RECORD_HELPER = new HRBaseServiceHelper("tdcs_outreprecord");

    /**
     * 根据主键删除一条记录
     *
     * @param pkId 主键
     */
    public void deleteOne(long pkId) {
        OUT_REP_RECORD_HELPER.deleteOne(pkId);
    }
}
