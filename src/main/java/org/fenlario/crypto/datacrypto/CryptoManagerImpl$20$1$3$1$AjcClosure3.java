/*
 * Middle link of the success chain: when the async-backup advice proceeds, run calls
 * success_aroundBody2, which wraps the plain success body in the single-call advice.
 */
package org.fenlario.crypto.datacrypto;

// Around-advice closure that runs success through the single-call advice.
public class CryptoManagerImpl$20$1$3$1$AjcClosure3
        extends org.aspectj.runtime.internal.AroundClosure {

    public CryptoManagerImpl$20$1$3$1$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        org.fenlario.crypto.datacrypto.CryptoManagerImpl$20$1$3$1.success_aroundBody2((org.fenlario.crypto.datacrypto.CryptoManagerImpl$20$1$3$1) args[0]);
        return null;
    }
}
