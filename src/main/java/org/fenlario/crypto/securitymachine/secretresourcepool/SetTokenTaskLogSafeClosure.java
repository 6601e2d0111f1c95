/*
 * Around-advice closure whose run, called when AsyncBackupAspect proceeds, passes
 * SetTokenTask.runLogSafe the task from args index 0 and the chain captured at construction in
 * state index 1.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

public class SetTokenTaskLogSafeClosure extends org.aspectj.runtime.internal.AroundClosure {
	public SetTokenTaskLogSafeClosure(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.SetTokenTask.runLogSafe(((org.fenlario.crypto.securitymachine.secretresourcepool.SetTokenTask)args[0]),((org.fenlario.core.thread.SyncTaskChain)state[1]));
		return null;
	}
}
