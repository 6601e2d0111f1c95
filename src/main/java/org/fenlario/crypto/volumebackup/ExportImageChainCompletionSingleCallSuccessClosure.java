/*
 * Closure that AsyncBackupAspect runs when ExportImageChainCompletion succeeds; it calls
 * singleCallSuccess with the completion from run's arguments and the captured KVMHostLuksRsp.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;

public class ExportImageChainCompletionSingleCallSuccessClosure extends AroundClosure {
    public ExportImageChainCompletionSingleCallSuccessClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        ExportImageChainCompletion.singleCallSuccess((ExportImageChainCompletion) args[0], (ZbsVolumeBackupImageDownloadHandler.KVMHostLuksRsp) state[1]);
        return null;
    }
}
