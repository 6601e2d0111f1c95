/*
 * Success closure for the async backup advice: proceeding calls completeSuccessOnce, which adds
 * the single-call guard before completeSuccess.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;

public class NbdSessionCleanupCompletion$AjcClosure3 extends AroundClosure {
    public NbdSessionCleanupCompletion$AjcClosure3(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) {
        NbdSessionCleanupCompletion.completeSuccessOnce((NbdSessionCleanupCompletion) os[0]);
        return null;
    }
}
