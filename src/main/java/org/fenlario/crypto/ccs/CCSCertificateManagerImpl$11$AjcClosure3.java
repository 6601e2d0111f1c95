/*
 * Outer closure of the add-certificate chain task: the async-backup around advice calls run, which
 * enters run_aroundBody2 and so the LogSafe layer around the task body.
 */
package org.fenlario.crypto.ccs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class CCSCertificateManagerImpl$11$AjcClosure3 extends AroundClosure {
    public CCSCertificateManagerImpl$11$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CCSCertificateManagerImpl$11.run_aroundBody2((CCSCertificateManagerImpl$11) args[0], (SyncTaskChain) state[1]);
        return null;
    }
}
