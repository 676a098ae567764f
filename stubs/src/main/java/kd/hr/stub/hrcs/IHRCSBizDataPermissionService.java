/*
 * A small replacement of the suite's app hrcs: its business data-permission service, answering
 * from the permitted orgs the host (or a test) set in kd.bos.stub.Permissions.
 */
package kd.hr.stub.hrcs;

import java.util.List;

import kd.bos.stub.Permissions;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class IHRCSBizDataPermissionService {

    /** The admin orgs the user may see: all for a super user, else the user's permitted orgs. */
    public AuthorizedOrgResult getAuthorizedAdminOrgSet(long userId, String appId, String entityNum,
                                                        String permItemId, String propKey) {
        List<Long> orgs = Permissions.orgs(userId);
        return new AuthorizedOrgResult(orgs == null, orgs);
    }
}
