/*
 * Wraps fail_aroundBody6 as a closure for the async-backup advice in fail, so that running it
 * enters the single-call guard next.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class NfsCryptoKvmBackend$1$AjcClosure7 extends AroundClosure { 
    public NfsCryptoKvmBackend$1$AjcClosure7(Object[] args) { 
        super(args); 
    } 
    
    public Object run(Object[] args) { 
        Object[] state = super.state; 
        // Returns null because the failure path yields no value.
        NfsCryptoKvmBackend$1.fail_aroundBody6((NfsCryptoKvmBackend$1)args[0], (ErrorCode) state[1]);
        return null; 
    } 
}
