/*
 * Around-advice closure for the delete task's outer step: it calls run_aroundBody2, which wraps
 * the body in LogSafeAspect advice, with the task from the arguments and the chain from state.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CCSCertificateBase$1$AjcClosure3 extends AroundClosure {
	public CCSCertificateBase$1$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase$1.run_aroundBody2((CCSCertificateBase$1) args[0], (SyncTaskChain) state[1]);
		return null;
	}
}
