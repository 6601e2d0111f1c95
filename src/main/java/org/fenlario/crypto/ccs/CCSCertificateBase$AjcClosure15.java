/*
 * Closure behind access$4: it calls access$4_aroundBody14 with the base, attach struct, completion
 * and join point from captured state at indexes 0 to 3, which forwards the attach to the in-queue
 * handler.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

public class CCSCertificateBase$AjcClosure15 extends AroundClosure {
	public CCSCertificateBase$AjcClosure15(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase.access$4_aroundBody14((CCSCertificateBase) state[0], (CCSCertificateBase.AttachCCSCertificateToAccountStruct)state[1], (ReturnValueCompletion) state[2], (JoinPoint) state[3]);
		return null;
	}
}
