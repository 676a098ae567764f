/*
 * Stand-in of the host platform: function permissions and permitted orgs, answered from the
 * permissions the host (or a test) set in kd.bos.stub.Permissions. The app and the org view
 * type do not narrow the answer there.
 */
package kd.bos.servicehelper.permission;

import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.stub.Permissions;

public final class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    public static boolean isSuperUser(long userId) {
        return Permissions.isSuperUser(userId);
    }

    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return Permissions.isGranted(userId, entityNum, permItemId);
    }

    public static HasPermOrgResult getAllPermOrgs(Long userId, String appId, String entityNum, String permItemId) {
        return new HasPermOrgResult(Permissions.orgs(userId));
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityNum,
                                                  String permItemId) {
        return new HasPermOrgResult(Permissions.orgs(userId));
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityNum,
                                                  String permItemId, boolean includeSub) {
        return new HasPermOrgResult(Permissions.orgs(userId));
    }
}
