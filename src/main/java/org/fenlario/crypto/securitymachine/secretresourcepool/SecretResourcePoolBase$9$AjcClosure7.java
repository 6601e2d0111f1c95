/*
 * Around-advice closure that calls SecretResourcePoolBase$9.failAround and returns null. The
 * completion comes from args[0] and the error code from captured state slot 1.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class SecretResourcePoolBase$9$AjcClosure7 extends AroundClosure {
    public SecretResourcePoolBase$9$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecretResourcePoolBase$9.failAround((SecretResourcePoolBase$9) args[0], (ErrorCode) state[1]);
        return null;
    }
}
