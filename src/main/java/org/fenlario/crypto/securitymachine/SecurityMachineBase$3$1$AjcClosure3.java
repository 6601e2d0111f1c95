/*
 * Around closure for the async backup advice on success: run calls success_aroundBody2 on the
 * completion in args[0], which applies the single-call advice.
 */
package org.fenlario.crypto.securitymachine;

import org.aspectj.runtime.internal.AroundClosure;

public class SecurityMachineBase$3$1$AjcClosure3 extends AroundClosure {
    public SecurityMachineBase$3$1$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecurityMachineBase$3$1.success_aroundBody2((SecurityMachineBase$3$1) args[0]);
        return null;
    }
}
