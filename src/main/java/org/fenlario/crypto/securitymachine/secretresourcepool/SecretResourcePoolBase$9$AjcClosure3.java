/*
 * Around-advice closure whose run calls SecretResourcePoolBase$9.successAround for the completion
 * passed as args[0] and returns null.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.runtime.internal.AroundClosure;

public class SecretResourcePoolBase$9$AjcClosure3 extends AroundClosure {
    public SecretResourcePoolBase$9$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecretResourcePoolBase$9.successAround((SecretResourcePoolBase$9) args[0]);
        return null;
    }
}
