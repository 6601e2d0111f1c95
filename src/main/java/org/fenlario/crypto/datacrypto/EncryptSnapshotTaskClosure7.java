/*
 * Around-closure AsyncSafeAspect proceeds through for one snapshot: it reads the task, snapshot
 * row, loop completion and join point from the captured state, in the order encryptSnapshot stored
 * them, and calls encryptSnapshotBody.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.storage.snapshot.VolumeSnapshotVO;

public class EncryptSnapshotTaskClosure7 extends AroundClosure {

    public EncryptSnapshotTaskClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EncryptSnapshotTask.encryptSnapshotBody((EncryptSnapshotTask) state[0], (VolumeSnapshotVO)state[1], (WhileCompletion)state[2], (JoinPoint)state[3]);
        return null;
    }
}
