/*
 * Wraps handle_aroundBody0 as a closure, so that AsyncSafeAspect's around advice in handle can run
 * the real body of handle.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.header.core.ReturnValueCompletion;

public class NfsCryptoKvmBackend$AjcClosure1 extends AroundClosure { 
    public NfsCryptoKvmBackend$AjcClosure1(Object[] args) { 
        super(args); 
    } 
    
    public Object run(Object[] args) { 
        Object[] state = super.state; 
        // All five values come from the captured state in the order handle stores them: backend,
        // message, host uuid, completion, join point. The run arguments are ignored.
        NfsCryptoKvmBackend.handle_aroundBody0((NfsCryptoKvmBackend)state[0], (GetImageHashValueMsg) state[1], (String) state[2], (ReturnValueCompletion) state[3], (JoinPoint) state[4]);
        return null; 
    } 
}
