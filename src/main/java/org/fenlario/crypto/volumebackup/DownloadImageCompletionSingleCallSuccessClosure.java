/*
 * Closure that AsyncBackupAspect runs for a successful DownloadImageCompletion, moving on to
 * singleCallSuccess with the completion taken from run's arguments.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;

public class DownloadImageCompletionSingleCallSuccessClosure extends AroundClosure {
    public DownloadImageCompletionSingleCallSuccessClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        DownloadImageCompletion.singleCallSuccess((DownloadImageCompletion) args[0]);
        return null;
    }
}
