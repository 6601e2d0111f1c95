/*
 * AspectJ closure for the outer failure layer. Proceeding calls fail_aroundBody6 with the
 * completion from args[0] and the error code captured at state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$20$1$8$1$AjcClosure7 extends AroundClosure {

	public CryptoManagerImpl$20$1$8$1$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        CryptoManagerImpl$20$1$8$1.fail_aroundBody6((CryptoManagerImpl$20$1$8$1) args[0], (ErrorCode) state[1]);
        return null;
    }
}
