/*
 * Wraps success_aroundBody0 as a closure, so the single-call guard in success_aroundBody2 can run
 * the step that fills the reply's hash value and completes the caller.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.storage.primary.nfs.NfsPrimaryStorageKVMBackendCommands;

public class NfsCryptoKvmBackend$1$AjcClosure1 extends AroundClosure { 
    public NfsCryptoKvmBackend$1$AjcClosure1(Object[] args) { 
        super(args); 
    } 
    
    public Object run(Object[] args) { 
        Object[] state = super.state; 
        // The callback comes from the arguments given when the closure runs, while the response
        // comes from the captured state.
        NfsCryptoKvmBackend$1.success_aroundBody0((NfsCryptoKvmBackend$1)args[0], (NfsPrimaryStorageKVMBackendCommands.GetQcow2HashValueRsp) state[1]);
        return null; 
    } 
}
