/*
 * Closure handed to AsyncSafeAspect by encryptCache. Its run reads the task, the image cache row,
 * the per-item WhileCompletion and the JoinPoint from state, in that order, and calls
 * lambda$1_aroundBody6 with them.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.storage.primary.ImageCacheVO;

public class CryptoManagerImpl$3$AjcClosure7 extends AroundClosure {
    public CryptoManagerImpl$3$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        CryptoManagerImpl$3.lambda$1_aroundBody6((CryptoManagerImpl$3) state[0],
                (ImageCacheVO) state[1],
                (WhileCompletion) state[2],
                (JoinPoint) state[3]);
        return null;
    }
}
