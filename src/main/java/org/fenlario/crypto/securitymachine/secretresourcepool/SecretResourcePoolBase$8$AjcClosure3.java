/*
 * Lets the outer around-advice resume the heartbeat task: run casts args[0] to
 * SecretResourcePoolBase$8 and takes the chain from state[1] before calling run_aroundBody2.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public
class SecretResourcePoolBase$8$AjcClosure3 extends AroundClosure {
	
	public SecretResourcePoolBase$8$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		SecretResourcePoolBase$8.run_aroundBody2((SecretResourcePoolBase$8) args[0], (SyncTaskChain)state[1]);
		return null;
	}
}
