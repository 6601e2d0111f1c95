/*
 * Around closure for the log-safe advice: run casts args[0] to the deletion task and state[1] to
 * its chain, then calls run_aroundBody0, which invokes deleteHook.
 */
package org.fenlario.crypto.securitymachine;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class SecurityMachineBase$17$AjcClosure1 extends AroundClosure {
    public SecurityMachineBase$17$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecurityMachineBase$17.run_aroundBody0((SecurityMachineBase$17) args[0], (SyncTaskChain) state[1]);
        return null;
    }
}
