/*
 * Closure used by the LogSafeAspect around advice to run the API delete handler body. The manager,
 * message and join point all come from the state array.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateManagerImpl$AjcClosure3 extends AroundClosure {
    public CCSCertificateManagerImpl$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CCSCertificateManagerImpl.handle_aroundBody2((CCSCertificateManagerImpl) state[0], (APIDeleteCCSCertificateMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
