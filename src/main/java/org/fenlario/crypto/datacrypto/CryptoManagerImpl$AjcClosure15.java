/*
 * AspectJ around closure whose run() casts stored state 0 to 2 to CryptoManagerImpl,
 * APICheckBatchDataIntegrityMsg and JoinPoint and passes them to handle_aroundBody14; it returns
 * null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityMsg;

public class CryptoManagerImpl$AjcClosure15 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.handle_aroundBody14((CryptoManagerImpl)state[0], (APICheckBatchDataIntegrityMsg)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure15(Object args[])
    {
        super(args);
    }
}
