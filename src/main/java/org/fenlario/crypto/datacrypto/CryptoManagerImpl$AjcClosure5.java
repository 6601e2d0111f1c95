/*
 * Lets AspectJ around advice proceed into getImageHashValue_aroundBody4. It passes on a String, an
 * ImageCacheInventory and a ReturnValueCompletion, saved along with the target and JoinPoint.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.storage.primary.ImageCacheInventory;

public class CryptoManagerImpl$AjcClosure5 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        CryptoManagerImpl.getImageHashValue_aroundBody4((CryptoManagerImpl)state[0], (String)state[1], (ImageCacheInventory)state[2], (ReturnValueCompletion)state[3], (JoinPoint)state[4]);
        // run returns null, so the advice receives nothing from proceed itself.
        return null;
    }
}
