/*
 * Closure behind access$3: it unboxes the enable flag stored as an object at state index 2 with
 * Conversions.booleanValue, then calls access$3_aroundBody12 with the base, account UUID, flag,
 * completion and join point.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.fenlario.header.core.Completion;

public class CCSCertificateBase$AjcClosure13 extends AroundClosure {
	public CCSCertificateBase$AjcClosure13(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase.access$3_aroundBody12((CCSCertificateBase) state[0], (String) state[1], Conversions.booleanValue(state[2]), (Completion) state[3], (JoinPoint) state[4]);
		return null;
	}
}
