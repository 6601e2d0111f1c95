/*
 * Around closure that, when run, calls ExportImageCompletion.singleCallSuccess with the completion
 * from run's arguments and the ExportImageNbdChainReply held at state index 1.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.storage.backup.imagestore.ExportImageNbdChainReply;

public class ExportImageCompletionSingleCallSuccessClosure extends AroundClosure {
    public ExportImageCompletionSingleCallSuccessClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        ExportImageCompletion.singleCallSuccess((ExportImageCompletion) args[0], (ExportImageNbdChainReply) state[1]);
        return null;
    }
}
