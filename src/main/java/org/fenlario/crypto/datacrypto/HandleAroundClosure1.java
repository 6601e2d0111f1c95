/*
 * Around-closure that proceeds into CryptoManagerImpl$10.handle_aroundBody0, passing the target
 * from the proceed arguments and a Map from the captured state.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class HandleAroundClosure1 extends AroundClosure {

    public HandleAroundClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        CryptoManagerImpl$10.handle_aroundBody0((CryptoManagerImpl$10) args[0], (Map)state[1]);
        return null;
    }
}
