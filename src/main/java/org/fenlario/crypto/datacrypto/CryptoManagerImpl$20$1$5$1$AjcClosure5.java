/*
 * When the single-call advice proceeds, run calls the plain fail body, passing the completion from
 * the first run argument and the error code from slot 1 of the saved state array.
 */
package org.fenlario.crypto.datacrypto;

// Around-advice closure that runs the plain fail body.
public class CryptoManagerImpl$20$1$5$1$AjcClosure5
        extends org.aspectj.runtime.internal.AroundClosure {

    public CryptoManagerImpl$20$1$5$1$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        org.fenlario.crypto.datacrypto.CryptoManagerImpl$20$1$5$1.fail_aroundBody4((org.fenlario.crypto.datacrypto.CryptoManagerImpl$20$1$5$1) args[0], (org.fenlario.header.errorcode.ErrorCode)
                state[1]);
        return null;
    }
}
