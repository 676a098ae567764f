/*
 * Stand-in of the host platform: special data permission filters. The host stand-in's
 * permissions (kd.bos.stub.Permissions) hold no special data rules, so there is none to give.
 */
package kd.bos.entity.filter;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserService;
import kd.bos.time.TimeService;

public final class PermissionFilterUtil {

    private PermissionFilterUtil() {
    }

    /** The special data permission filter of the app, entity and action; null when there is none. */
    public static QFilter getSpecialDataPermissionFilter(String appId, String entityNumber, String action,
                                                         TimeService timeService, UserService userService) {
        return null;
    }
}
