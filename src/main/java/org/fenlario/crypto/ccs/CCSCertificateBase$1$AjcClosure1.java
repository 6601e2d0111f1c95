/*
 * Around-advice closure that resumes the delete task's body: it calls run_aroundBody0 with the
 * task taken from the run arguments and the chain from captured state.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CCSCertificateBase$1$AjcClosure1 extends AroundClosure {
	public CCSCertificateBase$1$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = ((Object[])this.state);
		CCSCertificateBase$1.run_aroundBody0((CCSCertificateBase$1) args[0], (SyncTaskChain) state[1]);
		return null;
	}
}
