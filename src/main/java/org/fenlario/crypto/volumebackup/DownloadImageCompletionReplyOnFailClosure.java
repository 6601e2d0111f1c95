/*
 * Closure that CompletionSingleCallAspect runs to perform the last failure step of
 * DownloadImageCompletion, sending the reply with its error set.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class DownloadImageCompletionReplyOnFailClosure extends AroundClosure {
    public DownloadImageCompletionReplyOnFailClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        DownloadImageCompletion.replyOnFail((DownloadImageCompletion) args[0], (ErrorCode) state[1]);
        return null;
    }
}
