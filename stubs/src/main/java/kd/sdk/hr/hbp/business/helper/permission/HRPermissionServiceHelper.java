/*
 * Stand-in of the host platform: the HR permission helper; the data rules are those the host set
 * in kd.bos.stub.Permissions.
 */
package kd.sdk.hr.hbp.business.helper.permission;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.bos.stub.Permissions;

public final class HRPermissionServiceHelper {

    private HRPermissionServiceHelper() {
    }

    /** The user's data rule on the entity, or null when there is none. */
    public static QFilter getDataRule(long userId, String appId, String entityNumber, String permItemId,
                                      Map<String, Object> customParams) {
        return Permissions.dataRule(userId, entityNumber);
    }
}
