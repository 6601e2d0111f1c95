/*
 * Lets AspectJ around advice proceed into lambda$0_aroundBody60. It passes a saved String,
 * ImageCacheInventory and ReturnValueCompletion along with the target and JoinPoint.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.storage.primary.ImageCacheInventory;

//lambda$0
public class CryptoManagerImpl$AjcClosure61 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure61(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // Arguments come from this.state, the array given to the constructor, in slots 0 to 4.
        CryptoManagerImpl.lambda$0_aroundBody60((CryptoManagerImpl)state[0], (String)state[1], (ImageCacheInventory)state[2], (ReturnValueCompletion)state[3], (JoinPoint)state[4]);
        return null;
    }
}
