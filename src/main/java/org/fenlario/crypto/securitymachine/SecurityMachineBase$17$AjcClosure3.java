/*
 * Around closure for the async backup advice on the deletion task: run passes args[0] and the
 * captured chain in state[1] to run_aroundBody2.
 */
package org.fenlario.crypto.securitymachine;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class SecurityMachineBase$17$AjcClosure3 extends AroundClosure {
    public SecurityMachineBase$17$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecurityMachineBase$17.run_aroundBody2((SecurityMachineBase$17) args[0], (SyncTaskChain) state[1]);
        return null;
    }
}
