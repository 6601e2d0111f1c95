/*
 * Closure that calls fail_aroundBody6, which wraps the update completion's failure body in
 * single-call advice, with the completion from the arguments and the ErrorCode from state.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CCSCertificateBase$2$1$AjcClosure7 extends AroundClosure {
	public CCSCertificateBase$2$1$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase$2$1.fail_aroundBody6((CCSCertificateBase$2$1) args[0], (ErrorCode) state[1]);
		return null;
	}
}
