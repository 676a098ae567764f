/*
 * Stand-in of the host platform: special data permission filters, the special data rule the host
 * set for the current user and the entity in kd.bos.stub.Permissions, whatever the app and action.
 */
package kd.bos.entity.filter;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserService;
import kd.bos.stub.Permissions;
import kd.bos.time.TimeService;

public final class PermissionFilterUtil {

    private PermissionFilterUtil() {
    }

    /** The special data permission filter of the app, entity and action; null when there is none. */
    public static QFilter getSpecialDataPermissionFilter(String appId, String entityNumber, String action,
                                                         TimeService timeService, UserService userService) {
        return Permissions.specialRule(RequestContext.get().getCurrUserId(), entityNumber);
    }
}
