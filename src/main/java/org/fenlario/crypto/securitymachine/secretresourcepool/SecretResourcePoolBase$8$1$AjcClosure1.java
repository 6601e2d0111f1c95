/*
 * Innermost closure for the heartbeat success path: run casts args[0] to the callback and state[1]
 * to the reply, then calls success_aroundBody0, which sends the reply.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.aspectj.runtime.internal.AroundClosure;

public
class SecretResourcePoolBase$8$1$AjcClosure1 extends AroundClosure {
	
	public SecretResourcePoolBase$8$1$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		SecretResourcePoolBase$8$1.success_aroundBody0((SecretResourcePoolBase$8$1) args[0], (org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolHeartbeatDetectionReply)state[1]);
		return null;
	}
}
