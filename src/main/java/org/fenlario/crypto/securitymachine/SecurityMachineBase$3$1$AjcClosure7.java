/*
 * Around closure for the async backup advice on fail: run takes the completion from args[0] and
 * the error code from captured state[1], then calls fail_aroundBody6.
 */
package org.fenlario.crypto.securitymachine;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class SecurityMachineBase$3$1$AjcClosure7 extends AroundClosure {
    public SecurityMachineBase$3$1$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SecurityMachineBase$3$1.fail_aroundBody6((SecurityMachineBase$3$1) args[0], (ErrorCode) state[1]);
        return null;
    }
}
