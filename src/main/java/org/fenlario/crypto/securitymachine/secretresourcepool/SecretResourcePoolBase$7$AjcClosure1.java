/*
 * Lets LogSafeAspect's around-advice resume the state-change task: run casts args[0] to
 * SecretResourcePoolBase$7 and takes the chain from state[1] before calling run_aroundBody0.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public
class SecretResourcePoolBase$7$AjcClosure1 extends AroundClosure {
	
	public SecretResourcePoolBase$7$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		SecretResourcePoolBase$7.run_aroundBody0((SecretResourcePoolBase$7) args[0], (SyncTaskChain)state[1]);
		return null;
	}
}
