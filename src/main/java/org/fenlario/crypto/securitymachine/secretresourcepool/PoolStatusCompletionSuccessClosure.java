package org.fenlario.crypto.securitymachine.secretresourcepool;

/**
 * Innermost success step: handleSuccess takes only the completion, so nothing from saved state is
 * passed on.
 */
public class PoolStatusCompletionSuccessClosure extends org.aspectj.runtime.internal.AroundClosure {
	public PoolStatusCompletionSuccessClosure(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.PoolStatusCompletion.handleSuccess(((org.fenlario.crypto.securitymachine.secretresourcepool.PoolStatusCompletion)args[0]));
		return null;
	}
}
