/*
 * AspectJ around closure whose run() casts stored state 0 to 2 to CryptoManagerImpl,
 * APIGetEncryptedFieldMsg and JoinPoint and passes them to handle_aroundBody12; it returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.encrypt.APIGetEncryptedFieldMsg;

public class CryptoManagerImpl$AjcClosure13 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.handle_aroundBody12((CryptoManagerImpl)state[0], (APIGetEncryptedFieldMsg)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure13(Object args[])
    {
        super(args);
    }
}
