/*
 * Closure for the innermost fail layer: from the constructor's state array, run calls
 * fail_aroundBody4 with args[0] and the ErrorCode in state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$17$AjcClosure5 extends AroundClosure {

    public CryptoManagerImpl$17$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) getState();
        CryptoManagerImpl$17.fail_aroundBody4((CryptoManagerImpl$17)args[0], (ErrorCode)state[1]);
        return null;
    }
}
