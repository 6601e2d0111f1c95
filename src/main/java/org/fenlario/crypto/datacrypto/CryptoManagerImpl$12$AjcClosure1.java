/*
 * Around closure for the inner step of success, run by CompletionSingleCallAspect. It calls
 * success_aroundBody0 with the handler from args[0] and the reply from state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;

public class CryptoManagerImpl$12$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$12$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$12.success_aroundBody0((CryptoManagerImpl$12) args[0], (GetImageHashValueReply) state[1]);
        return null;
    }
}
