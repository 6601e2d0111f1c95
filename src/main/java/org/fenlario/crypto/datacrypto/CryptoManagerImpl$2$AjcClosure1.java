/*
 * Around-closure built with the task and the chain. When the log-safe advice proceeds, run calls
 * CryptoManagerImpl$2.runBody, the body that starts paging.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CryptoManagerImpl$2$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$2$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$2.runBody((CryptoManagerImpl$2)args[0], (SyncTaskChain)state[1]);
        return null;
    }
}
