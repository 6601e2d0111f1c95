/*
 * AspectJ around closure whose run() casts stored state 0 to 2 to CryptoManagerImpl,
 * StartDataConfidentialityMsg and JoinPoint and passes them to handle_aroundBody30; it returns
 * null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.header.StartDataConfidentialityMsg;

public class CryptoManagerImpl$AjcClosure31 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.handle_aroundBody30((CryptoManagerImpl)state[0], (StartDataConfidentialityMsg)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure31(Object args[])
    {
        super(args);
    }
}
