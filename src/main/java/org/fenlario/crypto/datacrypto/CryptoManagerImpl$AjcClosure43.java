/*
 * Holds a handle(StartDataProtectionMsg) call for AspectJ around advice. On proceed, it forwards
 * the saved target, message and JoinPoint to handle_aroundBody42.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;

//handle
public class CryptoManagerImpl$AjcClosure43 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure43(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        CryptoManagerImpl.handle_aroundBody42((CryptoManagerImpl)state[0], (StartDataProtectionMsg)state[1], (JoinPoint)state[2]);
        // Returns null whatever the body does, so proceed gives the advice no value.
        return null;
    }
}
