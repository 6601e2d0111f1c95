/*
 * Keeps a checkConsistency call, two Strings, an ImageCacheInventory and a Completion, for AspectJ
 * around advice. On proceed, it forwards the call to checkConsistency_aroundBody8.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.primary.ImageCacheInventory;

//checkConsistency
public class CryptoManagerImpl$AjcClosure9 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // String order matters: index 1 is passed before index 2, matching the constructor's
        // array.
        CryptoManagerImpl.checkConsistency_aroundBody8((CryptoManagerImpl)state[0], (String)state[1], (String)state[2], (ImageCacheInventory)state[3], (Completion)state[4], (JoinPoint)state[5]);
        return null;
    }
}
