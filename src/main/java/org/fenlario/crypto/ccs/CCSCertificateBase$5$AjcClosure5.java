/*
 * Closure that runs the insert body, insertRefVOInDB_aroundBody4, for the task in the first
 * argument and returns its ErrorCode, which is null on success.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;

public class CCSCertificateBase$5$AjcClosure5 extends AroundClosure {
	public CCSCertificateBase$5$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		return CCSCertificateBase$5.insertRefVOInDB_aroundBody4((CCSCertificateBase$5) args[0]);
	}
}
