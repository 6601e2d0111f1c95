/*
 * Lets AspectJ around advice on startImageEncrypted proceed. The constructor stores the call's
 * arguments, and run replays them into startImageEncrypted_aroundBody38.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

//startImageEncrypted
public class CryptoManagerImpl$AjcClosure39 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure39(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // Slot order is fixed: target, Completion, then JoinPoint. Any other layout throws
        // ClassCastException.
        CryptoManagerImpl.startImageEncrypted_aroundBody38((CryptoManagerImpl)state[0], (Completion)state[1], (JoinPoint)state[2]);
        return null;
    }
}
