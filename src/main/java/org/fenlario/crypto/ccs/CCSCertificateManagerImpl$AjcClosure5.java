/*
 * Closure used by the LogSafeAspect around advice to run the account-state update handler body,
 * with manager, message and join point from the state array.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateManagerImpl$AjcClosure5 extends AroundClosure {
    public CCSCertificateManagerImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CCSCertificateManagerImpl.handle_aroundBody4((CCSCertificateManagerImpl) state[0], (APIUpdateCCSCertificateAccountStateMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
