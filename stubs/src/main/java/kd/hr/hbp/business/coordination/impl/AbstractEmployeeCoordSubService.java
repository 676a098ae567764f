/*
 * Stand-in of the host platform: the subscriber of the domain events that start a scene's
 * employee-coordination pull. triggerPullAndGenerate pulls at once, as the job pullJobNumber()
 * would: the scene's registered service generates from the scene's waiting bills.
 */
package kd.hr.hbp.business.coordination.impl;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public abstract class AbstractEmployeeCoordSubService {

    private static final Log LOG = LogFactory.getLog(AbstractEmployeeCoordSubService.class);

    /** The number of the job that pulls the scene's records. */
    protected abstract String pullJobNumber();

    public abstract String sceneNumber();

    public abstract String coordAppId();

    public abstract String coordCloudId();

    public void triggerPullAndGenerate(long eventId) {
        AbstractEmployeeCoordService service = AbstractEmployeeCoordService.ofScene(sceneNumber());
        int generated = service.pullAndGenerate();
        LOG.info("employee coordination event {} for {}/{}/{}: job {}, service {}, {} bills generated", eventId,
                coordCloudId(), coordAppId(), sceneNumber(), pullJobNumber(), service.getClass().getName(), generated);
    }
}
