/*
 * Saves a lambda$1 call, a Completion and a SingleFlightTaskResult, for AspectJ around advice. On
 * proceed, it replays the call into lambda$1_aroundBody62.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SingleFlightTaskResult;
import org.fenlario.header.core.Completion;

//lambda$1
public class CryptoManagerImpl$AjcClosure63 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure63(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // No CryptoManagerImpl is passed here, so slot 0 is the Completion, unlike most closures
        // in this package.
        CryptoManagerImpl.lambda$1_aroundBody62((Completion)state[0], (SingleFlightTaskResult)state[1], (JoinPoint)state[2]);
        return null;
    }
}
