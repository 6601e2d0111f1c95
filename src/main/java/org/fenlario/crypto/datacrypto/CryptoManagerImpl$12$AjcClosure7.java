/*
 * Around closure for the outer step of fail, run by AsyncBackupAspect. It calls fail_aroundBody6,
 * which passes the call on to CompletionSingleCallAspect.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$12$AjcClosure7 extends AroundClosure {
    public CryptoManagerImpl$12$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$12.fail_aroundBody6((CryptoManagerImpl$12) args[0], (ErrorCode) state[1]);
        return null;
    }
}
