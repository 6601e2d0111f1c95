/*
 * AspectJ around closure whose run() casts stored state 0 to 2 to CryptoManagerImpl, Completion
 * and JoinPoint and passes them to startSnapshotEncrypted_aroundBody36; it returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

public class CryptoManagerImpl$AjcClosure37 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.startSnapshotEncrypted_aroundBody36((CryptoManagerImpl)state[0], (Completion)state[1], (JoinPoint)state[2]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure37(Object args[])
    {
        super(args);
    }
}
