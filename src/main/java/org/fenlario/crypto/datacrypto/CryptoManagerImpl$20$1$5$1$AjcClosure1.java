/*
 * AspectJ closure whose run takes the completion from the first run argument and calls
 * success_aroundBody0, which continues the flow with trigger.next().
 */
package org.fenlario.crypto.datacrypto;

// Around-advice closure that runs the plain success body.
public class CryptoManagerImpl$20$1$5$1$AjcClosure1
        extends org.aspectj.runtime.internal.AroundClosure {

    public CryptoManagerImpl$20$1$5$1$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        org.fenlario.crypto.datacrypto.CryptoManagerImpl$20$1$5$1.success_aroundBody0((org.fenlario.crypto.datacrypto.CryptoManagerImpl$20$1$5$1) args[0]);
        return null;
    }
}
