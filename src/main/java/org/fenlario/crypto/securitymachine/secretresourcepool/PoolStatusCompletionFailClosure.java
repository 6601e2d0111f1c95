package org.fenlario.crypto.securitymachine.secretresourcepool;

/**
 * Innermost fail step: takes the completion from the call arguments and the error code from slot 1
 * of saved state.
 */
public class PoolStatusCompletionFailClosure extends org.aspectj.runtime.internal.AroundClosure {
	public PoolStatusCompletionFailClosure(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.PoolStatusCompletion.handleFail(((org.fenlario.crypto.securitymachine.secretresourcepool.PoolStatusCompletion)args[0]),((org.fenlario.header.errorcode.ErrorCode)state[1]));
		return null;
	}
}
