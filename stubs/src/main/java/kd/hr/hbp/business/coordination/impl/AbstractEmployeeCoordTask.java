/*
 * Stand-in of the host platform: the scheduled pull of a scene's employee-coordination records.
 * For now it only finds the scene's registered service; the pull itself comes later.
 */
package kd.hr.hbp.business.coordination.impl;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;

public abstract class AbstractEmployeeCoordTask extends AbstractTask {

    private static final Log LOG = LogFactory.getLog(AbstractEmployeeCoordTask.class);

    public abstract String sceneNumber();

    public abstract String coordAppId();

    public abstract String coordCloudId();

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> params) throws KDException {
        AbstractEmployeeCoordService service = AbstractEmployeeCoordService.ofScene(sceneNumber());
        if (service == null) {
            throw new KDException("no coordination service for scene " + sceneNumber());
        }
        LOG.info("employee coordination {}/{}/{}: service {}", coordCloudId(), coordAppId(), sceneNumber(),
                service.getClass().getName());
    }
}
