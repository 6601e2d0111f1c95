/*
 * Around-advice closure whose run, called when AsyncBackupAspect proceeds, passes
 * HeartbeatDoneCompletion.applyDone the completion from args index 0 and the error list captured
 * at construction in state index 1.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

public class HeartbeatDoneCompletionDoneClosure extends org.aspectj.runtime.internal.AroundClosure {
	public HeartbeatDoneCompletionDoneClosure(java.lang.Object[] args) {
		super(args);
	}

	public java.lang.Object run(java.lang.Object[] args) {
		java.lang.Object[] state = super.state;
		org.fenlario.crypto.securitymachine.secretresourcepool.HeartbeatDoneCompletion.applyDone(((org.fenlario.crypto.securitymachine.secretresourcepool.HeartbeatDoneCompletion)args[0]),((org.fenlario.header.errorcode.ErrorCodeList)state[1]));
		return null;
	}
}
