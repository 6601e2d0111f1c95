/*
 * Around-closure AsyncSafeAspect proceeds through for one page: it reads the task, error holder,
 * page rows, PaginateCompletion and join point from the captured state, in the order
 * encryptSnapshots stored them, and calls encryptSnapshotsBody.
 */
package org.fenlario.crypto.datacrypto;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.PaginateCompletion;

public class EncryptSnapshotTaskClosure5 extends AroundClosure {

    public EncryptSnapshotTaskClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EncryptSnapshotTask.encryptSnapshotsBody((EncryptSnapshotTask) state[0], (AtomicReference)state[1], (List)state[2], (PaginateCompletion)state[3], (JoinPoint)state[4]);
        return null;
    }
}
