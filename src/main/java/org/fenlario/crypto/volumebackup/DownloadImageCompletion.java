/*
 * Answers a DownloadExternalPrimaryStorageEncryptedImageMsg once an asynchronous download step
 * finishes, by sending the stored reply back through the handler's bus. A call to success or fail
 * sets thread context first and then passes through two layers of around advice. AsyncBackupAspect
 * runs a SingleCall closure, which calls singleCallSuccess or singleCallFail. Those in turn hand
 * CompletionSingleCallAspect a ReplyOn closure that ends in replyOnSuccess or replyOnFail. The
 * static methods take the completion as a parameter so the closures can reach its private fields.
 */
package org.fenlario.crypto.volumebackup;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg;

class DownloadImageCompletion extends Completion {
    private final DownloadExternalPrimaryStorageEncryptedImageMsg msg;
    /**
     * Reply object prepared by the caller; on failure its error is set in place before the same
     * object is sent.
     */
    private final MessageReply reply;
    final ZbsVolumeBackupImageDownloadHandler handler;

    /**
     * HasThreadContextAspect's after advice runs last, so it sees the object with every field
     * already assigned.
     */
    DownloadImageCompletion(ZbsVolumeBackupImageDownloadHandler handler, AsyncBackup parent, AsyncBackup[] parents, DownloadExternalPrimaryStorageEncryptedImageMsg msg, MessageReply reply) {
        super(parent, parents);
        this.handler = handler;
        this.msg = msg;
        this.reply = reply;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    // thread context, async backup and single-call advice are applied explicitly
    @Override
    public void success() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this,
                new DownloadImageCompletionSingleCallSuccessClosure(new Object[]{this}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this,
                new DownloadImageCompletionSingleCallFailClosure(new Object[]{this, errorCode}));
    }

    static void singleCallSuccess(DownloadImageCompletion comp) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(comp,
                new DownloadImageCompletionReplyOnSuccessClosure(new Object[]{comp}));
    }

    static void singleCallFail(DownloadImageCompletion comp, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(comp,
                new DownloadImageCompletionReplyOnFailClosure(new Object[]{comp, errorCode}));
    }

    static void replyOnSuccess(DownloadImageCompletion comp) {
        comp.handler.bus.reply(comp.msg, comp.reply);
    }

    static void replyOnFail(DownloadImageCompletion comp, ErrorCode errorCode) {
        // The error must be set before the reply is sent, or the caller would receive the reply
        // without it.
        comp.reply.setError(errorCode);
        comp.handler.bus.reply(comp.msg, comp.reply);
    }
}
