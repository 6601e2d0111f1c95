/*
 * AroundClosure whose run calls SecurityMachineBase$16.run_aroundBody2 with the task from args[0]
 * and the SyncTaskChain from state[1], and always returns null.
 */
package org.fenlario.crypto.securitymachine;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SyncTaskChain;

public class SecurityMachineBase$16$AjcClosure3 extends AroundClosure {
    public SecurityMachineBase$16$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecurityMachineBase$16.run_aroundBody2((SecurityMachineBase$16) args[0], (SyncTaskChain) state[1]);
        return null;
    }
}
