/*
 * Closure for the outer fail layer: run hands args[0] and the ErrorCode in state[1] to
 * fail_aroundBody6, which adds the next advice layer.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$17$AjcClosure7 extends AroundClosure {

    public CryptoManagerImpl$17$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) getState();
        CryptoManagerImpl$17.fail_aroundBody6((CryptoManagerImpl$17)args[0], (ErrorCode)state[1]);
        return null;
    }
}
