/*
 * Closure handed to AsyncBackupAspect by done. Its run calls done_aroundBody0 with the completion
 * from args[0] and the ErrorCodeList captured in state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class CryptoManagerImpl$3$6$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$3$6$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        CryptoManagerImpl$3$6.done_aroundBody0((CryptoManagerImpl$3$6) args[0],
                (ErrorCodeList) state[1]);
        return null;
    }
}
