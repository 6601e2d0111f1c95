/*
 * Carries the arguments of a startImageCacheEncrypted call for AspectJ around advice. When the
 * advice proceeds, run hands them to startImageCacheEncrypted_aroundBody40.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.core.Completion;

//startImageCacheEncrypted
public class CryptoManagerImpl$AjcClosure41 extends AroundClosure {
    public CryptoManagerImpl$AjcClosure41(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = ((Object[]) this.state);
        // Reads the array saved at construction rather than run's own args parameter.
        CryptoManagerImpl.startImageCacheEncrypted_aroundBody40((CryptoManagerImpl)state[0], (Completion)state[1], (JoinPoint)state[2]);
        return null;
    }
}
