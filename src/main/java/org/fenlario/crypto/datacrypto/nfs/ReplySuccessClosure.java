/*
 * Innermost success closure. It sends the hash reply via replySuccessBody, using the completion
 * from the advice's arguments and the reply saved at index 1.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;

public class ReplySuccessClosure extends AroundClosure {
    public ReplySuccessClosure(Object[] os) {
        super(os);
    }

    public Object run(Object[] args) {
        Object[] saved = state;
        HashValueCompletion.replySuccessBody((HashValueCompletion) args[0], (GetImageHashValueReply) saved[1]);
        return null;
    }
}
