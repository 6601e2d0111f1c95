/*
 * Carries an access$4 call with two Strings, an ImageCacheInventory and a Completion, so AspectJ
 * around advice can proceed into access$4_aroundBody52.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.primary.ImageCacheInventory;

//access$4
public class CryptoManagerImpl$AjcClosure53 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure53(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // The two Strings sit at indexes 1 and 2 and are passed in that order.
        CryptoManagerImpl.access$4_aroundBody52((CryptoManagerImpl)state[0], (String)state[1], (String)state[2], (ImageCacheInventory)state[3], (Completion)state[4], (JoinPoint)state[5]);
        return null;
    }
}
