/*
 * AspectJ around closure whose run() casts stored state 0 to 3 to CryptoManagerImpl, String,
 * Completion and JoinPoint and passes them to encryptAllConfidentiality_aroundBody32; it returns
 * null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class CryptoManagerImpl$AjcClosure33 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.encryptAllConfidentiality_aroundBody32((CryptoManagerImpl)state[0], (String)state[1], (Completion)state[2], (JoinPoint)state[3]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure33(Object args[])
    {
        super(args);
    }
}
