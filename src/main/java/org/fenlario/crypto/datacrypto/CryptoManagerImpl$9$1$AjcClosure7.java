/*
 * AspectJ around closure that calls fail_aroundBody6 with the completion from args[0] and the
 * ErrorCode held in state[1], entering CompletionSingleCallAspect for the failure path.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class CryptoManagerImpl$9$1$AjcClosure7 extends AroundClosure
{

    public Object run(Object args[])
    {
        Object state[] = super.state;
        CryptoManagerImpl$9$1.fail_aroundBody6((CryptoManagerImpl$9$1)args[0], (ErrorCode)state[1]);
        return null;
    }

    public  CryptoManagerImpl$9$1$AjcClosure7(Object args[])
    {
        super(args);
    }
}
