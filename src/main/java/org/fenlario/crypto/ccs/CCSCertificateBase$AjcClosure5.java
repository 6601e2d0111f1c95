/*
 * Closure for the in-queue state update: it unboxes the enable flag at state index 2, then calls
 * handleUpdateCCSCertificateAccountStateInQueue_aroundBody4, which submits the account-level task,
 * with the base, account UUID, flag, completion and join point.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.fenlario.header.core.Completion;

public class CCSCertificateBase$AjcClosure5 extends AroundClosure {
	public CCSCertificateBase$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase.handleUpdateCCSCertificateAccountStateInQueue_aroundBody4((CCSCertificateBase) state[0], (String) state[1], Conversions.booleanValue(state[2]), (Completion) state[3], (JoinPoint) state[4]);
		return null;
	}
}
