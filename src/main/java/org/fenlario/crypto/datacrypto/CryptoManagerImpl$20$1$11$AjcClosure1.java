/*
 * Around-closure for the flow done handler. When the async-backup advice proceeds, run calls
 * handle_aroundBody0 with the handler and the flow data map.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$20$1$11$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$20$1$11$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$20$1$11.handle_aroundBody0((CryptoManagerImpl$20$1$11)args[0], (Map)state[1]);
        return null;
    }
}
