/*
 * Stand-in of the host platform: calls the plug-ins of an extension point, falling back to the
 * default implementation (which may be null).
 */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class HRPluginProxy<T> {

    private final T defaultImpl;
    private final List<T> plugins;

    HRPluginProxy(T defaultImpl, List<T> plugins) {
        this.defaultImpl = defaultImpl;
        this.plugins = plugins;
    }

    /** Each plug-in's result, in order; with no plug-in, the default implementation's. */
    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        List<R> results = new ArrayList<>();
        if (plugins.isEmpty()) {
            results.add(call.apply(defaultImpl));
        } else {
            plugins.forEach(plugin -> results.add(call.apply(plugin)));
        }
        return results;
    }

    /** Calls the default implementation, when there is one, and then every plug-in. */
    public <R> void callAfter(Function<T, R> call) {
        if (defaultImpl != null) {
            call.apply(defaultImpl);
        }
        plugins.forEach(call::apply);
    }
}
