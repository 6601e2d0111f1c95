/*
 * AsyncBackupAspect's success advice runs this closure to continue into singleCallSuccessBody. It
 * uses the completion from the advice's arguments and the reply saved at index 1.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;

public class SuccessSingleCallClosure extends AroundClosure {
    public SuccessSingleCallClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] saved = state;
        HashValueCompletion.singleCallSuccessBody((HashValueCompletion) args[0], (GetImageHashValueReply) saved[1]);
        return null;
    }
}
