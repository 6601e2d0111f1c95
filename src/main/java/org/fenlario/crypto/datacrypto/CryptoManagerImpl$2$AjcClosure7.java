/*
 * Around-closure for processImage. Proceeding under the async-safe advice calls processImageBody
 * with the task, one image UUID, that item's While completion and the join point.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.WhileCompletion;

public class CryptoManagerImpl$2$AjcClosure7 extends AroundClosure {
    public CryptoManagerImpl$2$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$2.processImageBody((CryptoManagerImpl$2)state[0], (String)state[1], (WhileCompletion)state[2], (JoinPoint)state[3]);
        return null;
    }
}
