/*
 * Inner success closure: run calls success_aroundBody0 with the completion from args[0]. success
 * takes no value, so the state holds only the completion.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$18$1$AjcClosure1 extends AroundClosure {

    public CryptoManagerImpl$18$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) getState();
        CryptoManagerImpl$18$1.success_aroundBody0((CryptoManagerImpl$18$1)args[0]);
        return null;
    }
}
