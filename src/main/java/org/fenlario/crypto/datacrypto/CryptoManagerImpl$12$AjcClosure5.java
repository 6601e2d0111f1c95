/*
 * Around closure for the inner step of fail, run by CompletionSingleCallAspect. It calls
 * fail_aroundBody4 with the handler in args[0] and the error code in state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$12$AjcClosure5 extends AroundClosure {
    public CryptoManagerImpl$12$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$12.fail_aroundBody4((CryptoManagerImpl$12) args[0], (ErrorCode) state[1]);
        return null;
    }
}
