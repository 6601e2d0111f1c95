/*
 * Around closure for the same chain task. run calls run_aroundBody2 with the task taken from
 * args[0] and the SyncTaskChain taken from state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CryptoManagerImpl$15$AjcClosure3 extends AroundClosure {
    public CryptoManagerImpl$15$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$15.run_aroundBody2((CryptoManagerImpl$15) args[0], (SyncTaskChain) state[1]);
        return null;
    }
}
