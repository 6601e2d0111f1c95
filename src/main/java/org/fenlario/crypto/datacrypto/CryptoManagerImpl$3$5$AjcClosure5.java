/*
 * Around-advice closure calling CryptoManagerImpl$3$5.fail_aroundBody4 with the instance from
 * args[0] and the ErrorCode stored at index 1 of its state.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$3$5$AjcClosure5 extends AroundClosure {
    public CryptoManagerImpl$3$5$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        CryptoManagerImpl$3$5.fail_aroundBody4((CryptoManagerImpl$3$5) args[0], (ErrorCode) ((Object[]) this.state)[1]);
        return null;
    }
}
