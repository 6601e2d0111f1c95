/*
 * Closure handed to AsyncBackupAspect by run. Its run calls run_aroundBody2, which adds the
 * LogSafeAspect layer, with the task from args[0] and the chain from state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CryptoManagerImpl$3$AjcClosure3 extends AroundClosure {
    public CryptoManagerImpl$3$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        CryptoManagerImpl$3.run_aroundBody2((CryptoManagerImpl$3) args[0],
                (SyncTaskChain) state[1]);
        return null;
    }
}
