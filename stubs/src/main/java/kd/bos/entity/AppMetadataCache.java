/*
 * Stand-in of the host platform: the apps of the host. An app is a row of "bos_devportal_bizapp"
 * in the in-memory store, with its number; an app the store lacks has its number as its id.
 */
package kd.bos.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public final class AppMetadataCache {

    private static final String APP_ENTITY = "bos_devportal_bizapp";

    private AppMetadataCache() {
    }

    public static AppInfo getAppInfo(String appNumber) {
        List<DynamicObject> apps = Store.load(APP_ENTITY, new QFilter[]{new QFilter("number", QCP.equals, appNumber)},
                null, 1);
        return apps.isEmpty() ? new AppInfo(appNumber, appNumber)
                : new AppInfo(String.valueOf(apps.get(0).getPkValue()), appNumber);
    }

    public static String getAppNumberById(String appId) {
        List<DynamicObject> apps = Store.load(APP_ENTITY, new QFilter[]{new QFilter("id", QCP.equals, appId)}, null, 1);
        return apps.isEmpty() ? appId : apps.get(0).getString("number");
    }
}
