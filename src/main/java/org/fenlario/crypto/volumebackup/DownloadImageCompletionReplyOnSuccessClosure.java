/*
 * Closure that CompletionSingleCallAspect runs to send the successful reply of
 * DownloadImageCompletion through replyOnSuccess; it returns null.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;

public class DownloadImageCompletionReplyOnSuccessClosure extends AroundClosure {
    public DownloadImageCompletionReplyOnSuccessClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        DownloadImageCompletion.replyOnSuccess((DownloadImageCompletion) args[0]);
        return null;
    }
}
