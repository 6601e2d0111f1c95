/*
 * Lets AspectJ around advice on checkEncryptImageCache proceed. When run is called, the saved
 * target, String, ImageCacheInventory, Completion and JoinPoint go to
 * checkEncryptImageCache_aroundBody6.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.primary.ImageCacheInventory;

//checkEncryptImageCache
public class CryptoManagerImpl$AjcClosure7 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // run returns null after the call, whatever the body did.
        CryptoManagerImpl.checkEncryptImageCache_aroundBody6((CryptoManagerImpl)state[0], (String)state[1], (ImageCacheInventory)state[2], (Completion)state[3], (JoinPoint)state[4]);
        return null;
    }
}
