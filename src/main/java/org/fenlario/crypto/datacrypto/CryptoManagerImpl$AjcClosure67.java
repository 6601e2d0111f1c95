/*
 * Lets AspectJ around advice proceed into lambda$3_aroundBody66 with a saved Completion and
 * SingleFlightTaskResult. No target instance is carried.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.core.thread.SingleFlightTaskResult;
import org.fenlario.header.core.Completion;

//lambda$3
public class CryptoManagerImpl$AjcClosure67 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure67(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // Slot layout is Completion at 0, SingleFlightTaskResult at 1 and JoinPoint at 2.
        CryptoManagerImpl.lambda$3_aroundBody66((Completion)state[0], (SingleFlightTaskResult)state[1], (JoinPoint)state[2]);
        return null;
    }
}
