/*
 * Closure that runs the update completion's success body, success_aroundBody0, for the completion
 * passed as the first run argument.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateBase$2$1$AjcClosure1 extends AroundClosure {
	public CCSCertificateBase$2$1$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase$2$1.success_aroundBody0((CCSCertificateBase$2$1) args[0]);
		return null;
	}
}
