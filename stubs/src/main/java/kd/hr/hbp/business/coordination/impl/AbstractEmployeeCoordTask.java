/*
 * Stand-in of the host platform: the scheduled pull of a scene's employee-coordination records:
 * the scene's registered service generates from the scene's waiting bills.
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
        int generated = service.pullAndGenerate();
        LOG.info("employee coordination {}/{}/{}: service {}, {} bills generated", coordCloudId(), coordAppId(),
                sceneNumber(), service.getClass().getName(), generated);
    }
}
