/*
 * Stand-in of the host platform: makes the proxy of an extension point. The plug-ins of an
 * extension point are those registered for its interface in META-INF/services, as
 * java.util.ServiceLoader reads them (the extension points here are named after their interfaces);
 * each proxy gets new instances of them.
 */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public final class HRPlugInProxyFactory {

    private HRPlugInProxyFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> HRPluginProxy<T> create(Object defaultImpl, Class<T> type, String extPointName, Object filter) {
        List<T> plugins = new ArrayList<>();
        ServiceLoader.load(type).forEach(plugins::add);
        return new HRPluginProxy<>((T) defaultImpl, plugins);
    }
}
