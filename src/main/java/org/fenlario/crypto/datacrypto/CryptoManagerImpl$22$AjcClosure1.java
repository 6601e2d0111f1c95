/*
 * Around-advice closure for CryptoManagerImpl$22.done: calls done_aroundBody0 with the callback
 * from args[0] and the ErrorCodeList from index 1 of its state.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCodeList;

public class CryptoManagerImpl$22$AjcClosure1 extends AroundClosure {
    public CryptoManagerImpl$22$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        CryptoManagerImpl$22.done_aroundBody0((CryptoManagerImpl$22) args[0], (ErrorCodeList) ((Object[]) this.state)[1]);
        return null;
    }
}
