/*
 * Wraps success_aroundBody2 as a closure for the async-backup advice in success, so that
 * proceeding enters the single-call guard before the hash reaches the caller.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.storage.primary.nfs.NfsPrimaryStorageKVMBackendCommands;

public class NfsCryptoKvmBackend$1$AjcClosure3 extends AroundClosure { 
    public NfsCryptoKvmBackend$1$AjcClosure3(Object[] args) { 
        super(args); 
    } 
    
    public Object run(Object[] args) { 
        Object[] state = super.state; 
        // Only args[0] and state[1] are read, and the closure always returns null.
        NfsCryptoKvmBackend$1.success_aroundBody2((NfsCryptoKvmBackend$1)args[0], (NfsPrimaryStorageKVMBackendCommands.GetQcow2HashValueRsp) state[1]);
        return null; 
    } 
}
