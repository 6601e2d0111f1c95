/*
 * Around-advice closure whose run, called when CompletionSingleCallAspect proceeds, passes
 * SetTokenCompletion.publishSuccess the completion from args index 0 and the inventory list
 * captured at construction in state index 1.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

public class SetTokenCompletionSuccessClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetTokenCompletionSuccessClosure(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.SetTokenCompletion.publishSuccess(((org.fenlario.crypto.securitymachine.secretresourcepool.SetTokenCompletion)args[0]),((java.util.List)state[1]));
		return null;
	}
}
