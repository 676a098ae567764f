/*
 * Stand-in of the host platform: how an entity's permissions are controlled, here the ids of the
 * apps it is published in.
 */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

public class PermissionControlType {

    private final List<String> publishApps;

    public PermissionControlType(List<String> publishApps) {
        this.publishApps = new ArrayList<>(publishApps);
    }

    public List<String> getPublishApps() {
        return publishApps;
    }
}
