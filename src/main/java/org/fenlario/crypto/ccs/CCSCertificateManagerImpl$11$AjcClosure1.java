/*
 * Innermost closure of the add-certificate chain task: the LogSafeAspect around advice calls run,
 * which executes run_aroundBody0 with the task and the SyncTaskChain.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CCSCertificateManagerImpl$11$AjcClosure1 extends AroundClosure {
    public CCSCertificateManagerImpl$11$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CCSCertificateManagerImpl$11.run_aroundBody0((CCSCertificateManagerImpl$11) args[0], (SyncTaskChain) state[1]);
        return null;
    }
}
