/*
 * Middle link of the fail chain: when the async-backup advice proceeds, run calls fail_aroundBody6
 * with the completion from the first run argument and the error code from slot 1 of the state
 * array filled by fail().
 */
package org.fenlario.crypto.datacrypto;

// Around-advice closure that runs fail through the single-call advice.
public class CryptoManagerImpl$20$1$4$1$AjcClosure7
        extends org.aspectj.runtime.internal.AroundClosure {

    public CryptoManagerImpl$20$1$4$1$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        org.fenlario.crypto.datacrypto.CryptoManagerImpl$20$1$4$1.fail_aroundBody6((org.fenlario.crypto.datacrypto.CryptoManagerImpl$20$1$4$1) args[0], (org.fenlario.header.errorcode.ErrorCode)
                state[1]);
        return null;
    }
}
