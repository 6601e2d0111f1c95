/*
 * AspectJ around closure whose run() casts stored state 0 to 2 to CryptoManagerImpl,
 * APIStartDataProtectionMsg and JoinPoint and passes them to handle_aroundBody16; it returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.api.APIStartDataProtectionMsg;

public class CryptoManagerImpl$AjcClosure17 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.handle_aroundBody16((CryptoManagerImpl)state[0], (APIStartDataProtectionMsg)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure17(Object args[])
    {
        super(args);
    }
}
