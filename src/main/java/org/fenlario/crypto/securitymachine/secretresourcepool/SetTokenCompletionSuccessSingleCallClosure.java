/*
 * Around-advice closure whose run, called when AsyncBackupAspect proceeds, passes
 * SetTokenCompletion.singleCallSuccess the completion from args index 0 and the inventory list
 * captured at construction in state index 1.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

public class SetTokenCompletionSuccessSingleCallClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetTokenCompletionSuccessSingleCallClosure(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.SetTokenCompletion.singleCallSuccess(((org.fenlario.crypto.securitymachine.secretresourcepool.SetTokenCompletion)args[0]),((java.util.List)state[1]));
		return null;
	}
}
