/*
 * Around closure for the outer step of success, run by AsyncBackupAspect. It calls
 * success_aroundBody2, which passes control on to CompletionSingleCallAspect.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;

public class CryptoManagerImpl$12$AjcClosure3 extends AroundClosure {
    public CryptoManagerImpl$12$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$12.success_aroundBody2((CryptoManagerImpl$12) args[0], (GetImageHashValueReply) state[1]);
        return null;
    }
}
