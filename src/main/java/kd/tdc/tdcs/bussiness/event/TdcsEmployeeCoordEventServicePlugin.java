/*
 * Connects the business event bus to employee coordination. handleEvent forwards only the event id
 * to the inherited triggerPullAndGenerate. The overriding methods supply the fixed job, scene, app
 * and cloud identifiers that the inherited AbstractEmployeeCoordSubService logic reads.
 */
package kd.tdc.tdcs.bussiness.event;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;
import kd.hr.hbp.business.coordination.impl.AbstractEmployeeCoordSubService;

public class TdcsEmployeeCoordEventServicePlugin extends AbstractEmployeeCoordSubService
    implements IEventServicePlugin {

    @Override
    public Object handleEvent(KDBizEvent kdBizEvent) {
        // 触发协同任务的拉取和协同单数据的生成
        triggerPullAndGenerate(kdBizEvent.getEventId());
        // The event payload is never read and the null return carries no result.
        return null;
    }

    /**
     * 该方法返回子类作业的作业名称
     *
     * @return 作业编码
     */
    @Override
    protected String pullJobNumber() {
        return "tdcs_TdcsEmployeeCoordTask_SKDJ_S";
    }

    /**
     * 该方法返回当前消费订阅领域事件的协同场景编码
     *
     * @return 协同场景编码
     */
    @Override
    public String sceneNumber() {
        return "tdcs_empcoordination";
    }

    /**
     * 该方法返回协同场景编码的应用标识
     *
     * @return 应用标识
     */
    @Override
    public String coordAppId() {
        return "tdcs";
    }

    /**
     * 该方法返回协同场景编码所属云的标识
     *
     * @return 云标识
     */
    @Override
    public String coordCloudId() {
        return "tdc";
    }
}
