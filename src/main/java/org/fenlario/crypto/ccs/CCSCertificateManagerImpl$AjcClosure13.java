/*
 * Closure used by the LogSafeAspect around advice to run the local add handler body. The manager,
 * message and join point all come from the state array.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateManagerImpl$AjcClosure13 extends AroundClosure {
    public CCSCertificateManagerImpl$AjcClosure13(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CCSCertificateManagerImpl.handle_aroundBody12((CCSCertificateManagerImpl) state[0], (AddCCSCertificateMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
