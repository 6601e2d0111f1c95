/*
 * Lets AsyncBackupAspect's around-advice resume SecretResourcePoolBase$5.handle: run takes the
 * handler from args[0] and the data map from stored state[1].
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public
class SecretResourcePoolBase$5$AjcClosure1 extends AroundClosure {
	
	public SecretResourcePoolBase$5$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		SecretResourcePoolBase$5.handle_aroundBody0((SecretResourcePoolBase$5) args[0], (Map)state[1]);
		return null;
	}
}
