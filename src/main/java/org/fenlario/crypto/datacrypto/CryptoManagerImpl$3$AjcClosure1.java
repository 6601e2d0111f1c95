/*
 * Closure for the innermost run step. Its run calls run_aroundBody0, the paging body, with the
 * task from args[0] and the SyncTaskChain captured in state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CryptoManagerImpl$3$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$3$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        CryptoManagerImpl$3.run_aroundBody0((CryptoManagerImpl$3) args[0],
                (SyncTaskChain) state[1]);
        return null;
    }
}
