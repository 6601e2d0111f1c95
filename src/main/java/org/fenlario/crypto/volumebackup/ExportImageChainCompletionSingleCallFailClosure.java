/*
 * Closure that AsyncBackupAspect runs when ExportImageChainCompletion fails; it calls
 * singleCallFail with the completion from run's arguments and the captured error code.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class ExportImageChainCompletionSingleCallFailClosure extends AroundClosure {
    public ExportImageChainCompletionSingleCallFailClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        ExportImageChainCompletion.singleCallFail((ExportImageChainCompletion) args[0], (ErrorCode) state[1]);
        return null;
    }
}
