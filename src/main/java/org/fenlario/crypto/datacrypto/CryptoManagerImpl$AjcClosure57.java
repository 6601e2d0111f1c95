/*
 * Saves an access$9 call for AspectJ around advice. On proceed, it forwards the target, Completion
 * and JoinPoint to access$9_aroundBody56.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

//access$9
public class CryptoManagerImpl$AjcClosure57 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure57(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // Always yields null to the advice.
        CryptoManagerImpl.access$9_aroundBody56((CryptoManagerImpl)state[0], (Completion)state[1], (JoinPoint)state[2]);
        return null;
    }
}
