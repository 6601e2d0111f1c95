/*
 * Around-advice closure behind access$1, the call SecretResourcePoolBase$8 makes. It runs
 * access$1_aroundBody16 with the pool, the heartbeat message, a ReturnValueCompletion and the join
 * point from state slots 0 to 3.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

public class SecretResourcePoolBase$AjcClosure17 extends AroundClosure {
    public SecretResourcePoolBase$AjcClosure17(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecretResourcePoolBase.access$1_aroundBody16((SecretResourcePoolBase) state[0], (SecretResourcePoolHeartbeatDetectionMsg) state[1], (ReturnValueCompletion) state[2], (JoinPoint) state[3]);
        return null;
    }
}
