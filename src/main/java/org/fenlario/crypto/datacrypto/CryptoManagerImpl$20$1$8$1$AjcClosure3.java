/*
 * AspectJ closure for the outer success layer. Proceeding calls success_aroundBody2, which adds
 * the CompletionSingleCallAspect around advice before the trigger.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$20$1$8$1$AjcClosure3 extends AroundClosure {

	public CryptoManagerImpl$20$1$8$1$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        CryptoManagerImpl$20$1$8$1.success_aroundBody2((CryptoManagerImpl$20$1$8$1) args[0]);
        return null;
    }
}
