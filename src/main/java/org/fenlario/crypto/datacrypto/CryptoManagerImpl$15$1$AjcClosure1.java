/*
 * Around closure for the inner step of success, run by CompletionSingleCallAspect. It calls
 * success_aroundBody0 with the handler in args[0] and the map in state[1].
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$15$1$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$15$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$15$1.success_aroundBody0((CryptoManagerImpl$15$1) args[0], (Map) state[1]);
        return null;
    }
}
