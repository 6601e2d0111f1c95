/*
 * AspectJ closure for a success layer. When the advice proceeds, run calls
 * CryptoManagerImpl$20$1$9$1.success_aroundBody0 with the completion taken from args[0], then
 * returns null.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$20$1$9$1$AjcClosure1 extends AroundClosure {

	public CryptoManagerImpl$20$1$9$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        CryptoManagerImpl$20$1$9$1.success_aroundBody0((CryptoManagerImpl$20$1$9$1) args[0]);
        return null;
    }
}
