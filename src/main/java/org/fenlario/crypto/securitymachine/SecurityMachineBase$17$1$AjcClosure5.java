/*
 * Around closure for the single-call advice on fail: run takes the completion from args[0] and the
 * error code from captured state[1], then calls fail_aroundBody4.
 */
package org.fenlario.crypto.securitymachine;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class SecurityMachineBase$17$1$AjcClosure5 extends AroundClosure {
    public SecurityMachineBase$17$1$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecurityMachineBase$17$1.fail_aroundBody4((SecurityMachineBase$17$1) args[0], (ErrorCode) state[1]);
        return null;
    }
}
