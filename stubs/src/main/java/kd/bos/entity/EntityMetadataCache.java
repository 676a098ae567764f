/*
 * Stand-in of the host platform: entity metadata. The stand-in has no entity designs; an entity
 * is published in the app whose number starts its own number, as "tdcs" for "tdcs_talentsearch".
 */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

public final class EntityMetadataCache {

    private EntityMetadataCache() {
    }

    public static PermissionControlType getPermissionControlType(String entityNumber) {
        List<String> apps = new ArrayList<>();
        int underscore = entityNumber == null ? -1 : entityNumber.indexOf('_');
        if (underscore > 0) {
            apps.add(AppMetadataCache.getAppInfo(entityNumber.substring(0, underscore)).getId());
        }
        return new PermissionControlType(apps);
    }
}
