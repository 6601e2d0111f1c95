/*
 * AspectJ closure for the innermost failure layer. Proceeding calls fail_aroundBody4 with the
 * completion from args[0] and the error code stored at state[1] when the closure was built.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$20$1$6$1$AjcClosure5 extends AroundClosure {

	public CryptoManagerImpl$20$1$6$1$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        CryptoManagerImpl$20$1$6$1.fail_aroundBody4((CryptoManagerImpl$20$1$6$1) args[0], (ErrorCode) state[1]);
        return null;
    }
}
