/*
 * Around closure with state {task, chain}: run forwards args[0] and the SyncTaskChain from
 * state[1] to CryptoManagerImpl$18.run_aroundBody2.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CryptoManagerImpl$18$AjcClosure3 extends AroundClosure {

    public CryptoManagerImpl$18$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) getState();
        CryptoManagerImpl$18.run_aroundBody2((CryptoManagerImpl$18)args[0], (SyncTaskChain)state[1]);
        return null;
    }
}
