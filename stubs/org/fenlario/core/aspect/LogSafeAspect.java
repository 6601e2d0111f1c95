// Stand-in for the platform's LogSafeAspect: runs the woven body, logs and swallows a throwable.
package org.fenlario.core.aspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class LogSafeAspect {
    private static final CLogger logger = Utils.getLogger(LogSafeAspect.class);
    private static final LogSafeAspect INSTANCE = new LogSafeAspect();

    public static LogSafeAspect aspectOf() {
        return INSTANCE;
    }

    private Object logSafe(Object where, AroundClosure closure) {
        try {
            return AsyncBackupAspect.proceed(closure);
        } catch (Throwable t) {
            logger.warn(String.format("unhandled exception in %s", where), t);
            return null;
        }
    }

    public Object ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(Object target, AroundClosure closure) {
        return logSafe(target.getClass().getName(), closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_LogSafeAspect$4$1c3e3b13(AroundClosure closure, JoinPoint jp) {
        return logSafe(jp.getSignature(), closure);
    }
}
