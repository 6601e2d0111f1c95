/*
 * Inner fail closure with state {completion, errorCode}: run calls fail_aroundBody4 with args[0]
 * and the ErrorCode from state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$18$1$AjcClosure5 extends AroundClosure {

    public CryptoManagerImpl$18$1$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) getState();
        CryptoManagerImpl$18$1.fail_aroundBody4((CryptoManagerImpl$18$1)args[0], (ErrorCode)state[1]);
        return null;
    }
}
