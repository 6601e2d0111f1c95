/*
 * AspectJ closure for the innermost success layer. When the advice proceeds, run takes the
 * completion from args[0] and calls success_aroundBody0, which moves the flow trigger to its next
 * step.
 */
package org.fenlario.crypto.datacrypto;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$20$1$6$1$AjcClosure1 extends AroundClosure {

	public CryptoManagerImpl$20$1$6$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        CryptoManagerImpl$20$1$6$1.success_aroundBody0((CryptoManagerImpl$20$1$6$1) args[0]);
        return null;
    }
}
