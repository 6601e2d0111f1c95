/*
 * Around closure that, when run, calls ExportImageCompletion.replyOnSuccess with the completion
 * from run's arguments and the ExportImageNbdChainReply captured at state index 1.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.storage.backup.imagestore.ExportImageNbdChainReply;

public class ExportImageCompletionReplyOnSuccessClosure extends AroundClosure {
    public ExportImageCompletionReplyOnSuccessClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        ExportImageCompletion.replyOnSuccess((ExportImageCompletion) args[0], (ExportImageNbdChainReply) state[1]);
        return null;
    }
}
