/*
 * Around-advice closure that runs the pool's doHeartbeatDetection_aroundBody10. It unpacks the
 * pool, the heartbeat message, a ReturnValueCompletion and the join point from state slots 0 to 3,
 * and returns null.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

public class SecretResourcePoolBase$AjcClosure11 extends AroundClosure {
    public SecretResourcePoolBase$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecretResourcePoolBase.doHeartbeatDetection_aroundBody10((SecretResourcePoolBase) state[0], (SecretResourcePoolHeartbeatDetectionMsg) state[1], (ReturnValueCompletion) state[2], (JoinPoint) state[3]);
        return null;
    }
}
