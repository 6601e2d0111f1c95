/*
 * Around-advice closure that runs lambda$0_aroundBody18 with the pool, a List, an Integer, a
 * WhileCompletion and the join point from state slots 0 to 4. These are the same types that
 * SecretResourcePoolBase$9 holds.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;

public class SecretResourcePoolBase$AjcClosure19 extends AroundClosure {
    public SecretResourcePoolBase$AjcClosure19(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecretResourcePoolBase.lambda$0_aroundBody18((SecretResourcePoolBase) state[0], (List) state[1], (Integer) state[2], (WhileCompletion) state[3], (JoinPoint) state[4]);
        return null;
    }
}
