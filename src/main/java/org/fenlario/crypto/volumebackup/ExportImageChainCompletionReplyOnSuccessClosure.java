/*
 * Closure that CompletionSingleCallAspect runs on the success path of ExportImageChainCompletion,
 * passing the KVMHostLuksRsp captured at state index 1 to replyOnSuccess.
 */
package org.fenlario.crypto.volumebackup;

import org.aspectj.runtime.internal.AroundClosure;

public class ExportImageChainCompletionReplyOnSuccessClosure extends AroundClosure {
    public ExportImageChainCompletionReplyOnSuccessClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        ExportImageChainCompletion.replyOnSuccess((ExportImageChainCompletion) args[0], (ZbsVolumeBackupImageDownloadHandler.KVMHostLuksRsp) state[1]);
        return null;
    }
}
