/*
 * Stand-in of the host platform: the orgs a user holds a permission in, or all orgs.
 */
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;

public class HasPermOrgResult {

    private final boolean allOrgPerm;
    private final List<Long> hasPermOrgs;

    /** A null org list stands for all orgs. */
    public HasPermOrgResult(List<Long> orgIds) {
        this.allOrgPerm = orgIds == null;
        this.hasPermOrgs = orgIds == null ? new ArrayList<>() : new ArrayList<>(orgIds);
    }

    public boolean hasAllOrgPerm() {
        return allOrgPerm;
    }

    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }
}
