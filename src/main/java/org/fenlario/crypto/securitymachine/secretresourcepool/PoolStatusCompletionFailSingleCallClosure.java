package org.fenlario.crypto.securitymachine.secretresourcepool;

/**
 * Outer fail step: passes the completion and the error code saved in slot 1 on to
 * handleFailSingleCall.
 */
public class PoolStatusCompletionFailSingleCallClosure extends org.aspectj.runtime.internal.AroundClosure {
	public PoolStatusCompletionFailSingleCallClosure(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.PoolStatusCompletion.handleFailSingleCall(((org.fenlario.crypto.securitymachine.secretresourcepool.PoolStatusCompletion)args[0]),((org.fenlario.header.errorcode.ErrorCode)state[1]));
		return null;
	}
}
