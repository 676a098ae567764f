/*
 * Stand-in of the host platform: stamps the system fields of an object with the current user and
 * time.
 */
package kd.hr.hbp.common.util;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;

public final class HRBaseUtils {

    private HRBaseUtils() {
    }

    /** Sets creator, createtime, modifier and modifytime, as on a new object. */
    public static void setSysField(DynamicObject object) {
        Date now = new Date();
        long userId = RequestContext.get().getCurrUserId();
        object.set("creator", userId);
        object.set("createtime", now);
        object.set("modifier", userId);
        object.set("modifytime", now);
    }

    /** Sets modifier and modifytime. */
    public static void setModifyField(DynamicObject object) {
        object.set("modifier", RequestContext.get().getCurrUserId());
        object.set("modifytime", new Date());
    }
}
