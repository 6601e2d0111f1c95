/*
 * Around-closure the async backup aspect proceeds through from EncryptSnapshotTask.run; it calls
 * runGuarded, adding the log-safe layer before runBody.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class EncryptSnapshotTaskClosure3 extends AroundClosure {

    public EncryptSnapshotTaskClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        EncryptSnapshotTask.runGuarded((EncryptSnapshotTask) args[0], (SyncTaskChain)state[1]);
        return null;
    }
}
