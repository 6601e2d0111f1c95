/*
 * Around-closure for processImages. When the async-safe advice proceeds, run calls
 * processImagesBody with the task, the shared error holder, one page of image UUIDs, the page
 * completion and the join point, taken from the captured state in that order.
 */
package org.fenlario.crypto.datacrypto;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.PaginateCompletion;

public class CryptoManagerImpl$2$AjcClosure5 extends AroundClosure {
    public CryptoManagerImpl$2$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$2.processImagesBody((CryptoManagerImpl$2)state[0], (AtomicReference)state[1], (List)state[2], (PaginateCompletion)state[3], (JoinPoint)state[4]);
        return null;
    }
}
