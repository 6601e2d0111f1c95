/*
 * AspectJ around closure whose run() reads stored state as CryptoManagerImpl,
 * APIAddIntegrityResourceMsg and JoinPoint, in that order, and calls handle_aroundBody10 with
 * them; it returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.api.APIAddIntegrityResourceMsg;

public class CryptoManagerImpl$AjcClosure11 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.handle_aroundBody10((CryptoManagerImpl)state[0], (APIAddIntegrityResourceMsg)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure11(Object args[])
    {
        super(args);
    }
}
