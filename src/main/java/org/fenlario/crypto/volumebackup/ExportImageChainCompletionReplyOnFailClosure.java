/*
 * Closure that CompletionSingleCallAspect runs on the failure path of ExportImageChainCompletion,
 * forwarding the error code held at state index 1 to replyOnFail.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class ExportImageChainCompletionReplyOnFailClosure extends AroundClosure {
    public ExportImageChainCompletionReplyOnFailClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        ExportImageChainCompletion.replyOnFail((ExportImageChainCompletion) args[0], (ErrorCode) state[1]);
        return null;
    }
}
