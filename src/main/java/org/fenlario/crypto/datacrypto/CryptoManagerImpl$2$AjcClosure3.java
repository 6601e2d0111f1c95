/*
 * Around-closure that run() hands to the async-backup advice. Proceeding calls runLogSafeBody,
 * which adds the log-safe layer before runBody is reached.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CryptoManagerImpl$2$AjcClosure3 extends AroundClosure {
    public CryptoManagerImpl$2$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$2.runLogSafeBody((CryptoManagerImpl$2)args[0], (SyncTaskChain)state[1]);
        return null;
    }
}
