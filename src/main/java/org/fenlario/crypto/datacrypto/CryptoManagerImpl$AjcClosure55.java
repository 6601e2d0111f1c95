/*
 * Lets AspectJ around advice proceed into access$8_aroundBody54, passing the saved target,
 * Completion and JoinPoint.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

//access$8
public class CryptoManagerImpl$AjcClosure55 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure55(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // Reads from the state captured in the constructor, and run's args are ignored.
        CryptoManagerImpl.access$8_aroundBody54((CryptoManagerImpl)state[0], (Completion)state[1], (JoinPoint)state[2]);
        return null;
    }
}
