/*
 * Around-advice closure whose run() calls CryptoManagerImpl$3$5.success_aroundBody0 with the
 * instance from args[0] and returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$3$5$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$3$5$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        CryptoManagerImpl$3$5.success_aroundBody0((CryptoManagerImpl$3$5) args[0]);
        return null;
    }
}
