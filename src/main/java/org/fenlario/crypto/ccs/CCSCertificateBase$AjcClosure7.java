/*
 * Closure that runs the attach handler body, handle_aroundBody6, with the base,
 * AttachCCSCertificateToAccountMsg and join point taken from captured state at indexes 0, 1 and 2.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateBase$AjcClosure7 extends AroundClosure {
	public CCSCertificateBase$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase.handle_aroundBody6((CCSCertificateBase) state[0], (AttachCCSCertificateToAccountMsg)state[1], (JoinPoint) state[2]);
		return null;
	}
}
