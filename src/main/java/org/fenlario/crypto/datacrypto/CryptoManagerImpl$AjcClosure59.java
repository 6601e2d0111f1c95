/*
 * Replays a saved access$10 call, made of target, Completion and JoinPoint, into
 * access$10_aroundBody58 when AspectJ around advice proceeds.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

//access$10
public class CryptoManagerImpl$AjcClosure59 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure59(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // Slot 0 must be a CryptoManagerImpl, or the cast throws ClassCastException.
        CryptoManagerImpl.access$10_aroundBody58((CryptoManagerImpl)state[0], (Completion)state[1], (JoinPoint)state[2]);
        return null;
    }
}
