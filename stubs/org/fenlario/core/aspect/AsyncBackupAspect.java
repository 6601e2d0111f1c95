// Stand-in for the platform's AsyncBackupAspect: runs the woven body and hands a throwable to the target's backups.
package org.fenlario.core.aspect;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.Platform;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Backups;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.exception.CloudRuntimeException;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

public class AsyncBackupAspect {
    private static final CLogger logger = Utils.getLogger(AsyncBackupAspect.class);
    private static final AsyncBackupAspect INSTANCE = new AsyncBackupAspect();

    public static AsyncBackupAspect aspectOf() {
        return INSTANCE;
    }

    public static ErrorCode errorOf(Throwable t) {
        if (t instanceof OperationFailureException && ((OperationFailureException) t).getErrorCode() != null) {
            return ((OperationFailureException) t).getErrorCode();
        }
        return Platform.operr("%s", String.valueOf(t));
    }

    static Object proceed(AroundClosure closure) {
        try {
            return closure.run(closure.getState());
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new CloudRuntimeException(t);
        }
    }

    private Object around(Object target, AroundClosure closure) {
        try {
            return proceed(closure);
        } catch (Throwable t) {
            AsyncBackup[] backups = Backups.get(target);
            if (backups.length == 0) {
                throw t;
            }
            logger.warn(String.format("unhandled exception in %s, failing its backups", target.getClass().getName()), t);
            ErrorCode err = errorOf(t);
            for (AsyncBackup b : backups) {
                Backups.fail(b, err);
            }
            for (Object o : closure.getState()) {
                if (o instanceof SyncTaskChain) {
                    ((SyncTaskChain) o).next();
                }
            }
            return null;
        }
    }

    public Object ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(Object target, AroundClosure closure) {
        return around(target, closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(Object target, AroundClosure closure) {
        return around(target, closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(Object target, AroundClosure closure) {
        return around(target, closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(Object target, AroundClosure closure) {
        return around(target, closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(Object target, AroundClosure closure) {
        return around(target, closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(Object target, AroundClosure closure) {
        return around(target, closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(Object target, AroundClosure closure) {
        return around(target, closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(Object target, AroundClosure closure) {
        return around(target, closure);
    }

    public Object ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(Object target, AroundClosure closure) {
        return around(target, closure);
    }
}
