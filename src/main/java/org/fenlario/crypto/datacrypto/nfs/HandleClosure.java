/*
 * LogSafeAspect's around advice runs this closure to execute NfsCryptoBase.handleBody. It takes
 * the storage, message and join point from its saved state, not from the run arguments.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;

public class HandleClosure extends AroundClosure {
    public HandleClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] saved = state;
        NfsCryptoBase.handleBody((NfsCryptoBase) saved[0], (GetImageHashValueMsg) saved[1], (JoinPoint) saved[2]);
        return null;
    }
}
