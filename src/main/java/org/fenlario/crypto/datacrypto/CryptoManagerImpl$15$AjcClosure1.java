/*
 * Around closure that lets AsyncBackupAspect resume a chain task. run calls run_aroundBody0 on the
 * task in args[0], passing the SyncTaskChain saved in state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CryptoManagerImpl$15$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$15$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$15.run_aroundBody0((CryptoManagerImpl$15) args[0], (SyncTaskChain) state[1]);
        return null;
    }
}
