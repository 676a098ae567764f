/*
 * Stand-in of the host platform: the service that generates an app's business data from the
 * employee-coordination bills of one scene. The host registers each scene's service; the pull
 * task and the event plug-in find it by scene number.
 */
package kd.hr.hbp.business.coordination.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.coordination.model.EmployeeCoordContext;

public abstract class AbstractEmployeeCoordService {

    private static final Map<String, AbstractEmployeeCoordService> SERVICES = new ConcurrentHashMap<>();

    /** The host registers a scene's service, under its scene number. */
    public static void register(AbstractEmployeeCoordService service) {
        SERVICES.put(service.sceneNumber(), service);
    }

    /** The registered service of the scene, or null. */
    public static AbstractEmployeeCoordService ofScene(String sceneNumber) {
        return sceneNumber == null ? null : SERVICES.get(sceneNumber);
    }

    /** Extra data for generating from the bills; none by default. */
    protected Map<String, Object> beforeGenerate(DynamicObject[] bills, EmployeeCoordContext context) {
        return new HashMap<>(8);
    }

    protected abstract String ruleParamEntityName();

    public abstract String sceneNumber();

    public abstract String coordAppId();

    public abstract String coordCloudId();
}
