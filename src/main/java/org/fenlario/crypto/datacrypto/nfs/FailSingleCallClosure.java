/*
 * AsyncBackupAspect's fail advice runs this closure to continue into singleCallFailBody. It takes
 * the completion from the advice's arguments and the error code from saved index 1.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class FailSingleCallClosure extends AroundClosure {
    public FailSingleCallClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] saved = this.state;
        HashValueCompletion.singleCallFailBody((HashValueCompletion) args[0], (ErrorCode) saved[1]);
        return null;
    }
}
