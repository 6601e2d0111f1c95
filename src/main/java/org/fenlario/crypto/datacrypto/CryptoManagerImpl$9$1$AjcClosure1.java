/*
 * AspectJ around closure whose run() casts args[0] to the $9$1 completion and calls
 * success_aroundBody0, which calls next() on its trigger; it returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$9$1$AjcClosure1 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl$9$1.success_aroundBody0((CryptoManagerImpl$9$1)args[0]);
        return null;
    }

    public  CryptoManagerImpl$9$1$AjcClosure1(Object args[])
    {
        super(args);
    }
}
