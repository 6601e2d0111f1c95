/*
 * Closure that runs the update completion's failure body, fail_aroundBody4, with the completion
 * from the run arguments and the ErrorCode from captured state at index 1.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CCSCertificateBase$2$1$AjcClosure5 extends AroundClosure {
	public CCSCertificateBase$2$1$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase$2$1.fail_aroundBody4((CCSCertificateBase$2$1) args[0], (ErrorCode) state[1]);
		return null;
	}
}
