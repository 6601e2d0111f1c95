/*
 * Wraps fail_aroundBody4 as a closure, so the single-call guard in fail_aroundBody6 can run the
 * step that records the error and fails the caller.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class NfsCryptoKvmBackend$1$AjcClosure5 extends AroundClosure { 
    public NfsCryptoKvmBackend$1$AjcClosure5(Object[] args) { 
        super(args); 
    } 
    
    public Object run(Object[] args) { 
        Object[] state = super.state; 
        // The error code is taken from the captured state, the callback from the run arguments.
        NfsCryptoKvmBackend$1.fail_aroundBody4((NfsCryptoKvmBackend$1)args[0], (ErrorCode) state[1]);
        return null; 
    } 
}
