/*
 * Supplies the scene number "tdcs_empcoordination", app id "tdcs" and cloud id "tdc" that the
 * inherited AbstractEmployeeCoordTask uses to coordinate employee data.
 */
package kd.tdc.tdcs.bussiness.task;

import kd.hr.hbp.business.coordination.impl.AbstractEmployeeCoordTask;

/**
 * <p>
 * 从HR云的人员主档中通过同步人员主档的定时任务同步人员数据
 * </p>
 */
public class TdcsEmployeeCoordTask extends AbstractEmployeeCoordTask {
    @Override
    public String sceneNumber() {
        return "tdcs_empcoordination";
    }

    @Override
    public String coordAppId() {
        return "tdcs";
    }

    @Override
    public String coordCloudId() {
        return "tdc";
    }
}
