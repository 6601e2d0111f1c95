/*
 * Closure that calls success_aroundBody2, which wraps the update completion's success body in
 * single-call advice, for the completion in the first argument.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateBase$2$1$AjcClosure3 extends AroundClosure {
	public CCSCertificateBase$2$1$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase$2$1.success_aroundBody2((CCSCertificateBase$2$1) args[0]);
		return null;
	}
}
