/*
 * Stand-in of the host platform: the service that generates an app's business data from the
 * employee-coordination bills of one scene. An app registers its scene services in
 * META-INF/services/kd.hr.hbp.business.coordination.impl.AbstractEmployeeCoordService; the pull
 * task and the event plug-in find a scene's service there by its scene number. A bill is a row of
 * hrcs_empcoordbill carrying its scene number in "scene" and its "status": "0" while it waits, "1"
 * once generated.
 */
package kd.hr.hbp.business.coordination.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.coordination.model.EmployeeCoordContext;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public abstract class AbstractEmployeeCoordService {

    private static final Log LOG = LogFactory.getLog(AbstractEmployeeCoordService.class);
    private static final HRBaseServiceHelper BILL_HELPER = new HRBaseServiceHelper("hrcs_empcoordbill");

    /** The registered service of the scene; a scene without one is an error. */
    public static AbstractEmployeeCoordService ofScene(String sceneNumber) {
        for (AbstractEmployeeCoordService service : ServiceLoader.load(AbstractEmployeeCoordService.class)) {
            if (service.sceneNumber().equals(sceneNumber)) {
                return service;
            }
        }
        throw new KDException("no coordination service for scene " + sceneNumber);
    }

    /** Hands the scene's waiting bills to generate and marks each one generated; returns their count. */
    public int pullAndGenerate() {
        DynamicObject[] bills = BILL_HELPER.loadDynamicObjectArray(new QFilter[]{
                new QFilter("scene", "=", sceneNumber()), new QFilter("status", "=", "0")});
        if (bills.length == 0) {
            return 0;
        }
        Map<String, Object> beforeData = beforeGenerate(bills, new EmployeeCoordContext());
        int generated = 0;
        for (DynamicObject bill : bills) {
            Map<String, Object> result = generate(bill, beforeData);
            if (Boolean.TRUE.equals(result.get("success"))) {
                bill.set("status", "1");
                BILL_HELPER.updateOne(bill);
                generated++;
            } else {
                LOG.warn("coordination bill {} of scene {} not generated: {}", bill.getPkValue(), sceneNumber(),
                        result.get("message"));
            }
        }
        return generated;
    }

    /** Extra data for generating from the bills; none by default. */
    protected Map<String, Object> beforeGenerate(DynamicObject[] bills, EmployeeCoordContext context) {
        return new HashMap<>(8);
    }

    /** Generates the app's data from one bill; the answer carries "success" and "message". */
    protected abstract Map<String, Object> generate(DynamicObject bill, Map<String, Object> beforeData);

    protected abstract String ruleParamEntityName();

    public abstract String sceneNumber();

    public abstract String coordAppId();

    public abstract String coordCloudId();
}
