/*
 * Around-closure the log-safe aspect proceeds through: it calls EncryptSnapshotTask.runBody with
 * the task from the proceed arguments and the chain from the captured state.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class EncryptSnapshotTaskClosure1 extends AroundClosure {

    public EncryptSnapshotTaskClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EncryptSnapshotTask.runBody((EncryptSnapshotTask) args[0], (SyncTaskChain)state[1]);
        return null;
    }
}
