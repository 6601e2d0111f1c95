/*
 * Around-advice closure whose run calls SecretResourcePoolBase$9.invokeAllDone for the completion
 * passed as args[0] and returns null.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.runtime.internal.AroundClosure;

public class SecretResourcePoolBase$9$AjcClosure1 extends AroundClosure {
    public SecretResourcePoolBase$9$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecretResourcePoolBase$9.invokeAllDone((SecretResourcePoolBase$9) args[0]);
        return null;
    }
}
