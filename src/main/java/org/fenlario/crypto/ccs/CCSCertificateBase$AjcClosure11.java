/*
 * Closure that runs the detach handler body, handle_aroundBody10, with the base,
 * DetachCCSCertificateFromAccountMsg and join point taken from captured state at indexes 0 to 2.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateBase$AjcClosure11 extends AroundClosure {
	public CCSCertificateBase$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase.handle_aroundBody10((CCSCertificateBase) state[0], (DetachCCSCertificateFromAccountMsg)state[1], (JoinPoint) state[2]);
		return null;
	}
}
