package org.fenlario.crypto.securitymachine.secretresourcepool;

/**
 * Outer success step: hands only the completion to handleSuccessSingleCall, the single-call stage.
 */
public class PoolStatusCompletionSuccessSingleCallClosure extends org.aspectj.runtime.internal.AroundClosure {
	public PoolStatusCompletionSuccessSingleCallClosure(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.PoolStatusCompletion.handleSuccessSingleCall(((org.fenlario.crypto.securitymachine.secretresourcepool.PoolStatusCompletion)args[0]));
		return null;
	}
}
