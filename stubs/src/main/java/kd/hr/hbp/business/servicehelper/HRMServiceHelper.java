/*
 * Stand-in of the host platform: calls to the services of the suite's other apps. Each call goes
 * to the small replacement of that app's service, the class kd.hr.stub.<app>.<service>: the
 * public method of that name whose parameter count equals the number of arguments is invoked on
 * a new instance. The cloud of a call does not matter.
 */
package kd.hr.hbp.business.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.exception.KDException;

public final class HRMServiceHelper {

    private HRMServiceHelper() {
    }

    public static Object invokeHRMPService(String app, String service, String method, Object[] args) {
        return invoke(app, service, method, args);
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object[] args) {
        return invoke(app, service, method, args);
    }

    public static Object invokeHRService(String app, String service, String method, Object[] args) {
        return invoke(app, service, method, args);
    }

    private static Object invoke(String app, String service, String method, Object[] args) {
        Object[] arguments = args == null ? new Object[0] : args;
        String missing = "no replacement for " + app + "/" + service + "/" + method;
        Class<?> type;
        try {
            type = Class.forName("kd.hr.stub." + app + "." + service);
        } catch (ClassNotFoundException e) {
            throw new KDException(missing);
        }
        for (Method candidate : type.getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == arguments.length) {
                try {
                    return candidate.invoke(type.getDeclaredConstructor().newInstance(), arguments);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new KDException(cause);
                } catch (ReflectiveOperationException e) {
                    throw new KDException(missing, e);
                }
            }
        }
        throw new KDException(missing);
    }
}
