/*
 * AspectJ around closure whose run() casts stored state 0 to 2 to CryptoManagerImpl,
 * AddIntegrityResourceMsg and JoinPoint and passes them to handle_aroundBody28; it returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.header.AddIntegrityResourceMsg;

public class CryptoManagerImpl$AjcClosure29 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.handle_aroundBody28((CryptoManagerImpl)state[0], (AddIntegrityResourceMsg)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure29(Object args[])
    {
        super(args);
    }
}
