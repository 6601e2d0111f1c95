// Stand-in for the platform's AsyncSafeAspect: a throwing @AsyncSafe method fails the completions among its arguments.
package org.fenlario.core.aspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Backups;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.PaginateCompletion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class AsyncSafeAspect {
    private static final CLogger logger = Utils.getLogger(AsyncSafeAspect.class);
    private static final AsyncSafeAspect INSTANCE = new AsyncSafeAspect();

    public static AsyncSafeAspect aspectOf() {
        return INSTANCE;
    }

    public Object ajc$around$org_fenlario_core_aspect_AsyncSafeAspect$1$290c01af(AroundClosure closure, JoinPoint jp) {
        try {
            return AsyncBackupAspect.proceed(closure);
        } catch (Throwable t) {
            ErrorCode err = AsyncBackupAspect.errorOf(t);
            boolean found = false;
            for (Object arg : jp.getArgs()) {
                if (arg instanceof Completion || arg instanceof ReturnValueCompletion || arg instanceof WhileCompletion
                        || arg instanceof PaginateCompletion) {
                    found = true;
                    Backups.fail((AsyncBackup) arg, err);
                }
            }
            if (!found) {
                throw t;
            }
            logger.warn(String.format("unhandled exception in %s", jp.getSignature()), t);
            return null;
        }
    }
}
