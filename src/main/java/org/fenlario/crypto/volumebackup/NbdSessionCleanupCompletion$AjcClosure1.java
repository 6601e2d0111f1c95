/*
 * Innermost success closure: when the single-call advice proceeds, it runs completeSuccess on the
 * completion taken from the run arguments.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;

public class NbdSessionCleanupCompletion$AjcClosure1 extends AroundClosure {
    public NbdSessionCleanupCompletion$AjcClosure1(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) {
        NbdSessionCleanupCompletion.completeSuccess((NbdSessionCleanupCompletion) os[0]);
        return null;
    }
}
