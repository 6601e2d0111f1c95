/*
 * Outer closure for the heartbeat failure path: run casts args[0] to the callback and state[1] to
 * the error code, then calls fail_aroundBody6, which adds the single-call layer.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public
class SecretResourcePoolBase$8$1$AjcClosure7 extends AroundClosure {
	
	public SecretResourcePoolBase$8$1$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		SecretResourcePoolBase$8$1.fail_aroundBody6((SecretResourcePoolBase$8$1) args[0], (org.fenlario.header.errorcode.ErrorCode)state[1]);
		return null;
	}
}
