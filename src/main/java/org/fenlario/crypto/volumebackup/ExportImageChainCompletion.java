/*
 * Receives the outcome of a step that yields a KVMHostLuksRsp and, on success or failure,
 * continues the export by calling doExportImage on the handler reached through outer. Both paths
 * pass the same session id from the ExportImageNbdChainReply and the same downstream Completion.
 * They differ only in the error code passed: null on success and the received code on failure.
 * success and fail set thread context, then go through AsyncBackupAspect and
 * CompletionSingleCallAspect around advice by way of the SingleCall and ReplyOn closures before
 * reaching replyOnSuccess or replyOnFail.
 */
package org.fenlario.crypto.volumebackup;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg;
import org.fenlario.storage.backup.imagestore.ExportImageNbdChainReply;

class ExportImageChainCompletion extends ReturnValueCompletion<ZbsVolumeBackupImageDownloadHandler.KVMHostLuksRsp> {
    private final DownloadExternalPrimaryStorageEncryptedImageMsg msg;
    /**
     * Reply from the NBD chain export; only its session id is read, when the next export step is
     * started.
     */
    private final ExportImageNbdChainReply exported;
    /**
     * Downstream completion passed unchanged to doExportImage on both the success and failure
     * paths.
     */
    private final Completion completion;
    /**
     * Enclosing ExportImageCompletion, kept only to reach its handler.
     */
    final ExportImageCompletion outer;

    ExportImageChainCompletion(ExportImageCompletion outer, AsyncBackup parent, AsyncBackup[] parents, DownloadExternalPrimaryStorageEncryptedImageMsg msg, ExportImageNbdChainReply reply, Completion completion) {
        super(parent, parents);
        this.outer = outer;
        this.msg = msg;
        this.exported = reply;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    // thread context, async backup and single-call advice are applied explicitly
    @Override
    public void success(ZbsVolumeBackupImageDownloadHandler.KVMHostLuksRsp returnValue) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        // The return value is captured in the closure state next to this completion so it is
        // carried through both advice layers.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
                new ExportImageChainCompletionSingleCallSuccessClosure(new Object[]{this, returnValue}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
                new ExportImageChainCompletionSingleCallFailClosure(new Object[]{this, errorCode}));
    }

    static void singleCallSuccess(ExportImageChainCompletion comp, ZbsVolumeBackupImageDownloadHandler.KVMHostLuksRsp returnValue) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(comp,
                new ExportImageChainCompletionReplyOnSuccessClosure(new Object[]{comp, returnValue}));
    }

    static void singleCallFail(ExportImageChainCompletion comp, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(comp,
                new ExportImageChainCompletionReplyOnFailClosure(new Object[]{comp, errorCode}));
    }

    static void replyOnSuccess(ExportImageChainCompletion comp, ZbsVolumeBackupImageDownloadHandler.KVMHostLuksRsp returnValue) {
        // Passes a null error code, the only difference from replyOnFail, which forwards the
        // received one.
        comp.outer.handler.doExportImage(comp.msg, comp.exported.getSessionId(), null, comp.completion);
    }

    static void replyOnFail(ExportImageChainCompletion comp, ErrorCode errorCode) {
        comp.outer.handler.doExportImage(comp.msg, comp.exported.getSessionId(), errorCode, comp.completion);
    }
}
