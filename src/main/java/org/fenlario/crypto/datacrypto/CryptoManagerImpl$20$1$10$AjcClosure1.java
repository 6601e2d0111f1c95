/*
 * Around-closure for the flow error handler. Proceeding through the async-backup advice calls
 * handle_aroundBody0 with the handler, the ErrorCode and the flow data map.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$20$1$10$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$20$1$10$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$20$1$10.handle_aroundBody0((CryptoManagerImpl$20$1$10)args[0], (ErrorCode)state[1], (Map)state[2]);
        return null;
    }
}
