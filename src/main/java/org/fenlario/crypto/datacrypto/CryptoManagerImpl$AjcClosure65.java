/*
 * Carries a lambda$2 call for AspectJ around advice. On proceed, it forwards the target, a String,
 * an ImageCacheInventory, a second String and a ReturnValueCompletion to lambda$2_aroundBody64.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.storage.primary.ImageCacheInventory;

//lambda$2
public class CryptoManagerImpl$AjcClosure65 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure65(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // The two Strings are at indexes 1 and 3, separated by the inventory.
        CryptoManagerImpl.lambda$2_aroundBody64((CryptoManagerImpl)state[0], (String)state[1], (ImageCacheInventory)state[2], (String)state[3], (ReturnValueCompletion)state[4], (JoinPoint)state[5]);
        return null;
    }
}
