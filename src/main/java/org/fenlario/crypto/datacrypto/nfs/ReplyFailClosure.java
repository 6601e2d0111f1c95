/*
 * Innermost fail closure. It calls replyFailBody with the completion from the advice's arguments
 * and the error code saved at index 1.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class ReplyFailClosure extends AroundClosure {
    public ReplyFailClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] saved = this.state;
        HashValueCompletion.replyFailBody((HashValueCompletion) args[0], (ErrorCode) saved[1]);
        return null;
    }
}
