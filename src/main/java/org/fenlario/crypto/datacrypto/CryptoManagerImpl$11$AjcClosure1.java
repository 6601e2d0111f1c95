/*
 * AspectJ around closure that lets AsyncBackupAspect resume the error handler. run takes the
 * handler from args[0] and the error code and data from saved state slots 1 and 2.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$11$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$11$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$11.handle_aroundBody0((CryptoManagerImpl$11) args[0], (ErrorCode) state[1], (Map) state[2]);
        return null;
    }
}
