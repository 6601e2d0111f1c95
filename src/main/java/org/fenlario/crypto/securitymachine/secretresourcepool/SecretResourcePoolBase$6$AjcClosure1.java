/*
 * Lets AsyncBackupAspect's around-advice resume SecretResourcePoolBase$6.handle: run casts args[0]
 * to the handler and takes the error code and data map from state slots 1 and 2.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public
class SecretResourcePoolBase$6$AjcClosure1 extends AroundClosure {
	
	public SecretResourcePoolBase$6$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		SecretResourcePoolBase$6.handle_aroundBody0((SecretResourcePoolBase$6) args[0], (ErrorCode)state[1], (Map)state[2]);
		return null;
	}
}
