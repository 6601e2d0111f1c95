/*
 * Closure handed to AsyncSafeAspect by encryptCachePage. Unlike the other closures, it reads every
 * argument from state, in this order: task, error holder, page list, PaginateCompletion and
 * JoinPoint. It then calls lambda$0_aroundBody4 with them.
 */
package org.fenlario.crypto.datacrypto;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.PaginateCompletion;

public class CryptoManagerImpl$3$AjcClosure5 extends AroundClosure {
    public CryptoManagerImpl$3$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        CryptoManagerImpl$3.lambda$0_aroundBody4((CryptoManagerImpl$3) state[0],
                (AtomicReference) state[1],
                (List) state[2],
                (PaginateCompletion) state[3],
                (JoinPoint) state[4]);
        return null;
    }
}
