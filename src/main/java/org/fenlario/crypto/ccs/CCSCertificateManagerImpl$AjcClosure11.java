/*
 * Closure used by the LogSafeAspect around advice to run the attach-and-check handler body, with
 * manager, message and join point read from state[0] to state[2].
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateManagerImpl$AjcClosure11 extends AroundClosure {
    public CCSCertificateManagerImpl$AjcClosure11(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CCSCertificateManagerImpl.handle_aroundBody10((CCSCertificateManagerImpl) state[0], (AttachCCSCertificateToAccountAndCheckCertificateMsg) state[1], (JoinPoint) state[2]);
        return null;
    }
}
