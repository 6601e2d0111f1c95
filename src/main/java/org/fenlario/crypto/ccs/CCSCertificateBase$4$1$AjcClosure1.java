/*
 * Closure that runs the attach completion's success body, success_aroundBody0, with the completion
 * from the arguments and the inventory from captured state at index 1.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateBase$4$1$AjcClosure1 extends AroundClosure {
	public CCSCertificateBase$4$1$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase$4$1.success_aroundBody0((CCSCertificateBase$4$1) args[0], (CCSCertificateInventory) state[1]);
		return null;
	}
}
