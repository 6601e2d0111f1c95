/*
 * Closure that AsyncBackupAspect runs for a failed DownloadImageCompletion; it takes the
 * completion from run's arguments and the error code from state index 1.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.errorcode.ErrorCode;

public class DownloadImageCompletionSingleCallFailClosure extends AroundClosure {
    public DownloadImageCompletionSingleCallFailClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        DownloadImageCompletion.singleCallFail((DownloadImageCompletion) args[0], (ErrorCode) state[1]);
        return null;
    }
}
