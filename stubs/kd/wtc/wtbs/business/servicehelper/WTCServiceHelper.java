// Stand-in for the host platform's service dispatch: kd.<cloud>.<app>.mservice.<name without I>.
package kd.wtc.wtbs.business.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WTCServiceHelper {

    public static Object invokeBizService(String cloud, String app, String serviceName, String methodName,
        Object[] params) {
        try {
            Class<?> type = Class.forName("kd." + cloud + "." + app + ".mservice." + serviceName.substring(1));
            for (Method method : type.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(type.getDeclaredConstructor().newInstance(), params);
                }
            }
            throw new IllegalArgumentException("no method " + methodName + " in " + serviceName);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
