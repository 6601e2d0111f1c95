/*
 * AspectJ around closure whose run() calls success_aroundBody2 on the completion in args[0], so
 * proceeding from AsyncBackupAspect enters CompletionSingleCallAspect.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$9$1$AjcClosure3 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl$9$1.success_aroundBody2((CryptoManagerImpl$9$1)args[0]);
        return null;
    }

    public  CryptoManagerImpl$9$1$AjcClosure3(Object args[])
    {
        super(args);
    }
}
