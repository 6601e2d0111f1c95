/*
 * Closure whose run calls done_aroundBody0, the body that reports the paging outcome, with the
 * completion taken from args[0].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$3$7$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$3$7$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        CryptoManagerImpl$3$7.done_aroundBody0((CryptoManagerImpl$3$7) args[0]);
        return null;
    }
}
