/*
 * Closure used by the LogSafeAspect around advice to run the API attach handler body. The manager,
 * message and join point all come from the state array.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateManagerImpl$AjcClosure7 extends AroundClosure {
    public CCSCertificateManagerImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CCSCertificateManagerImpl.handle_aroundBody6((CCSCertificateManagerImpl) state[0], (APIAttachCCSCertificateToAccountMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
