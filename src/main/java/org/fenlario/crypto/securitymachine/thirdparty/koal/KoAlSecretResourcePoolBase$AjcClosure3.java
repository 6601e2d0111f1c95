/*
 * Around-closure through which AsyncSafeAspect invokes the heartbeat body, rebuilding its
 * arguments from the saved state.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class KoAlSecretResourcePoolBase$AjcClosure3 extends AroundClosure {
    public KoAlSecretResourcePoolBase$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (this.state));
        // Reads base, completion and join point at 0, 1 and 2; it returns null because the hook is
        // void.
        KoAlSecretResourcePoolBase.heartbeatDetectHookBody(((KoAlSecretResourcePoolBase) state[0]), ((Completion) state[1]), ((JoinPoint) state[2]));
        return null;
    }
}
