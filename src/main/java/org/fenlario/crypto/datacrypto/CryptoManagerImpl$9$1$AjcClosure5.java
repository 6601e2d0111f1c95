/*
 * AspectJ around closure whose run() takes the completion from args[0] and the ErrorCode from
 * stored state[1], then calls fail_aroundBody4, which fails the trigger.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$9$1$AjcClosure5 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl$9$1.fail_aroundBody4((CryptoManagerImpl$9$1)args[0], (ErrorCode)state[1]);
        return null;
    }

    public  CryptoManagerImpl$9$1$AjcClosure5(Object args[])
    {
        super(args);
    }
}
