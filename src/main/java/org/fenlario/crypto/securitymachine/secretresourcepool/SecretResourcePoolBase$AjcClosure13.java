/*
 * Around-advice closure that runs the pool's handle_aroundBody12 for a
 * ChangeSecretResourcePoolStateMsg. The pool, message and join point come from state slots 0 to 2.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SecretResourcePoolBase$AjcClosure13 extends AroundClosure {
    public SecretResourcePoolBase$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecretResourcePoolBase.handle_aroundBody12((SecretResourcePoolBase) state[0], (ChangeSecretResourcePoolStateMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
