/*
 * Innermost failure closure: when the single-call advice proceeds, it calls completeFail with the
 * completion from the run arguments and the cleanup error from its captured state.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class NbdSessionCleanupCompletion$AjcClosure5 extends AroundClosure {
    public NbdSessionCleanupCompletion$AjcClosure5(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) {
        Object[] state = this.state;
        NbdSessionCleanupCompletion.completeFail((NbdSessionCleanupCompletion) os[0], (ErrorCode) state[1]);
        return null;
    }
}
