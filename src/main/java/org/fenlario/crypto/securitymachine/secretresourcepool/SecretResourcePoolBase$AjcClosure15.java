/*
 * Around-advice closure that runs the pool's handle_aroundBody14 for a
 * SecretResourcePoolDeletionMsg. The pool, message and join point come from state slots 0 to 2.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SecretResourcePoolBase$AjcClosure15 extends AroundClosure {
    public SecretResourcePoolBase$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecretResourcePoolBase.handle_aroundBody14((SecretResourcePoolBase) state[0], (SecretResourcePoolDeletionMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
