/*
 * Around-advice closure that runs the pool's handle_aroundBody6 for an
 * APIUpdateSecretResourcePoolMsg. The pool, message and join point come from captured state slots
 * 0 to 2, and run returns null.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSecretResourcePoolMsg;

public class SecretResourcePoolBase$AjcClosure7 extends AroundClosure {
    public SecretResourcePoolBase$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecretResourcePoolBase.handle_aroundBody6((SecretResourcePoolBase) state[0], (APIUpdateSecretResourcePoolMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
