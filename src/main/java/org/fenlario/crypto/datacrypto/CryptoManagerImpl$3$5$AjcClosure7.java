/*
 * Closure handed to AsyncBackupAspect by fail. Its run calls fail_aroundBody6 with the completion
 * from args[0] and the error code captured in state[1].
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$3$5$AjcClosure7 extends AroundClosure {
    public CryptoManagerImpl$3$5$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        CryptoManagerImpl$3$5.fail_aroundBody6((CryptoManagerImpl$3$5) args[0],
                (ErrorCode) state[1]);
        return null;
    }
}
