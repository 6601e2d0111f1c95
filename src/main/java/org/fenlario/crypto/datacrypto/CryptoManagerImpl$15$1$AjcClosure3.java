/*
 * Around closure for the outer step of success, run by AsyncBackupAspect. It calls
 * success_aroundBody2, which hands on to CompletionSingleCallAspect.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class CryptoManagerImpl$15$1$AjcClosure3 extends AroundClosure {
    public CryptoManagerImpl$15$1$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        CryptoManagerImpl$15$1.success_aroundBody2((CryptoManagerImpl$15$1) args[0], (Map) state[1]);
        return null;
    }
}
