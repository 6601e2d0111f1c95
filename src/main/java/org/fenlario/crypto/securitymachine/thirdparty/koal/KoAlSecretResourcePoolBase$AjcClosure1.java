/*
 * Around-closure through which AsyncSafeAspect resumes setTokenForSecretResourcePool; it unpacks
 * the saved state array and calls the static body.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.core.ReturnValueCompletion;

public class KoAlSecretResourcePoolBase$AjcClosure1 extends AroundClosure {
    public KoAlSecretResourcePoolBase$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) (this.state));
        // Indexes 0 to 3 follow the array built in setTokenForSecretResourcePool; the run argument
        // array is not used.
        KoAlSecretResourcePoolBase.setTokenForSecretResourcePoolBody(((KoAlSecretResourcePoolBase) state[0]), ((APISetSecurityMachineKeyMsg) state[1]), ((ReturnValueCompletion) state[2]), ((JoinPoint) state[3]));
        return null;
    }
}
