/*
 * Around closure whose run calls SecurityMachineBase$4$1.success_aroundBody0 with the object in
 * args[0] and returns null.
 */
package org.fenlario.crypto.securitymachine;

import org.aspectj.runtime.internal.AroundClosure;

public class SecurityMachineBase$4$1$AjcClosure1 extends AroundClosure {
    public SecurityMachineBase$4$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecurityMachineBase$4$1.success_aroundBody0((SecurityMachineBase$4$1) args[0]);
        return null;
    }
}
