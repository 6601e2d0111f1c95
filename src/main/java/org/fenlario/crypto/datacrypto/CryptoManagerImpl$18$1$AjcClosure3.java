/*
 * Outer success closure: run hands the completion in args[0] to success_aroundBody2, which adds
 * the CompletionSingleCallAspect layer.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$18$1$AjcClosure3 extends AroundClosure {

    public CryptoManagerImpl$18$1$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) getState();
        CryptoManagerImpl$18$1.success_aroundBody2((CryptoManagerImpl$18$1)args[0]);
        return null;
    }
}
