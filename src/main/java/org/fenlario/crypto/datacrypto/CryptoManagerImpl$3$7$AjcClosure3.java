/*
 * Closure whose run calls done_aroundBody2 with the completion from args[0]; that step wraps the
 * body in CompletionSingleCallAspect's advice.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$3$7$AjcClosure3 extends AroundClosure {
    public CryptoManagerImpl$3$7$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        CryptoManagerImpl$3$7.done_aroundBody2((CryptoManagerImpl$3$7) args[0]);
        return null;
    }
}
