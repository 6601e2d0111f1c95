/*
 * Innermost closure for the heartbeat failure path: run casts args[0] to the callback and state[1]
 * to the error code, then calls fail_aroundBody4, which builds the error reply.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public
class SecretResourcePoolBase$8$1$AjcClosure5 extends AroundClosure {
	
	public SecretResourcePoolBase$8$1$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		SecretResourcePoolBase$8$1.fail_aroundBody4((SecretResourcePoolBase$8$1) args[0], (org.fenlario.header.errorcode.ErrorCode)state[1]);
		return null;
	}
}
