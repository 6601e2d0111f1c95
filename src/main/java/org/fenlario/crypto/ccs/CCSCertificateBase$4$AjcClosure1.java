/*
 * Closure that runs the attach task's body, run_aroundBody0, with the task from the run arguments
 * and the chain from captured state at index 1.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CCSCertificateBase$4$AjcClosure1 extends AroundClosure {
	public CCSCertificateBase$4$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase$4.run_aroundBody0((CCSCertificateBase$4) args[0], (SyncTaskChain) state[1]);
		return null;
	}
}
