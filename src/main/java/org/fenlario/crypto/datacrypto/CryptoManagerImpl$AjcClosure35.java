/*
 * AspectJ around closure whose run() takes the CryptoManagerImpl from its args[0] and the String,
 * Completion and JoinPoint from stored state 1 to 3, then calls
 * encryptAllConfidentiality_aroundBody34.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class CryptoManagerImpl$AjcClosure35 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.encryptAllConfidentiality_aroundBody34((CryptoManagerImpl)args[0], (String)state[1], (Completion)state[2], (JoinPoint)state[3]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure35(Object args[])
    {
        super(args);
    }
}
