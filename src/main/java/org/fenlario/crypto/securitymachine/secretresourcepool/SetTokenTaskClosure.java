/*
 * Around-advice closure whose run, called when LogSafeAspect proceeds, passes
 * SetTokenTask.runSetToken the task from args index 0 and the chain captured at construction in
 * state index 1.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

public class SetTokenTaskClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetTokenTaskClosure(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.SetTokenTask.runSetToken(((org.fenlario.crypto.securitymachine.secretresourcepool.SetTokenTask)args[0]),((org.fenlario.core.thread.SyncTaskChain)state[1]));
		return null;
	}
}
