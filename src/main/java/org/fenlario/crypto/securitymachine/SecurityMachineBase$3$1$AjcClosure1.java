/*
 * Around closure for the single-call advice on success: run calls success_aroundBody0 on the
 * completion in args[0] and returns null.
 */
package org.fenlario.crypto.securitymachine;

import org.aspectj.runtime.internal.AroundClosure;

public class SecurityMachineBase$3$1$AjcClosure1 extends AroundClosure {
    public SecurityMachineBase$3$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecurityMachineBase$3$1.success_aroundBody0((SecurityMachineBase$3$1) args[0]);
        return null;
    }
}
