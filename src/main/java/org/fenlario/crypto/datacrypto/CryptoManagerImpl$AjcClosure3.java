/*
 * AspectJ around closure whose run() casts stored state in order: CryptoManagerImpl at 0, String
 * at 1, ImageCacheInventory at 2, Completion at 3 and JoinPoint at 4. It calls
 * saveEncryptAfterCreateImageCache_aroundBody2 with them and returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.primary.ImageCacheInventory;

public class CryptoManagerImpl$AjcClosure3 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl.saveEncryptAfterCreateImageCache_aroundBody2((CryptoManagerImpl)state[0], (String)state[1], (ImageCacheInventory)state[2], (Completion)state[3], (JoinPoint)state[4]);
        return null;
    }

    public  CryptoManagerImpl$AjcClosure3(Object args[])
    {
        super(args);
    }
}
