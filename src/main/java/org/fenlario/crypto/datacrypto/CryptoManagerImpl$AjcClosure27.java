/*
 * AspectJ around closure whose run() casts stored state 0 to 2 to CryptoManagerImpl,
 * AddIntegrityVerificationFileMsg and JoinPoint and passes them to handle_aroundBody26; it returns
 * null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.encrypt.AddIntegrityVerificationFileMsg;

public class CryptoManagerImpl$AjcClosure27 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.handle_aroundBody26((CryptoManagerImpl)state[0], (AddIntegrityVerificationFileMsg)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure27(Object args[])
    {
        super(args);
    }
}
