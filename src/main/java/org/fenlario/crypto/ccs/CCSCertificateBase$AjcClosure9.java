/*
 * Closure for the in-queue attach: it calls
 * handleAttachCCSCertificateToAccountInQueue_aroundBody8, which submits the account-level attach
 * task, with the base, struct, completion and join point from captured state at indexes 0 to 3.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;

public class CCSCertificateBase$AjcClosure9 extends AroundClosure {
	public CCSCertificateBase$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase.handleAttachCCSCertificateToAccountInQueue_aroundBody8((CCSCertificateBase) state[0], (CCSCertificateBase.AttachCCSCertificateToAccountStruct)state[1], (ReturnValueCompletion) state[2], (JoinPoint) state[3]);
		return null;
	}
}
