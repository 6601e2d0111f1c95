/*
 * Handles the reply to one snapshot's GetVolumeSnapshotEncryptedMsg and turns it into a stored
 * integrity record. run restores the thread context and hands this callback and the reply to the
 * async backup aspect through EncryptSnapshotReplyCallbackClosure1, which calls runBody. runBody
 * signs the reply's encrypt text with HMAC through the task's manager and persists an
 * EncryptionIntegrityVO for the snapshot. It then reports to the While completion for the current
 * page: done on success or on an empty value, and an added error plus allDone on a failed reply or
 * a runtime error.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.encrypt.EncryptionIntegrityVO;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.snapshot.GetVolumeSnapshotEncryptedReply;
import org.fenlario.header.storage.snapshot.VolumeSnapshotVO;

class EncryptSnapshotReplyCallback extends CloudBusCallBack {
    private final EncryptSnapshotTask task;
    /**
     * Completion of the per-page While loop; each path of runBody ends by calling done or allDone
     * on it.
     */
    private final WhileCompletion innerWhileCompletion;

    EncryptSnapshotReplyCallback(EncryptSnapshotTask task, AsyncBackup inner, AsyncBackup[] otherBackups, WhileCompletion whileCompletion) {
        super(inner,otherBackups);
        this.task = task;
        this.innerWhileCompletion = whileCompletion;
        // Captures the creating thread's context so the before-advice in run can restore it when
        // the reply is handled.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void run(MessageReply reply) {
        // restore the thread context, then run the body under the async backup aspect
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        // The closure carries this and the reply, and its run calls runBody with them, so the body
        // executes inside the around-advice.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new EncryptSnapshotReplyCallbackClosure1(new Object[]{this, reply}));
    }

    static final void runBody(EncryptSnapshotReplyCallback callback, MessageReply reply) {

        // A failed bus reply adds its error to the page's loop and signals allDone; nothing is
        // persisted for this snapshot.
        if (!reply.isSuccess()) {
            callback.innerWhileCompletion.addError(reply.getError());
            callback.innerWhileCompletion.allDone();
            return;
        }

        GetVolumeSnapshotEncryptedReply encryptedReply = (GetVolumeSnapshotEncryptedReply)reply.castReply();

        // A null or empty encrypt value counts as done for this snapshot but writes no
        // EncryptionIntegrityVO.
        if (encryptedReply.getEncrypt() == null || encryptedReply.getEncrypt().isEmpty()) {
            callback.innerWhileCompletion.done();
            return;
        }

        try {
            // The HMAC result, not the raw text, goes into signedText, tied to the snapshot by
            // resource type VolumeSnapshotVO and the reply's snapshot uuid.
            ErrorableValue<String> encryptedValue = callback.task.manager.encrypt(encryptedReply.getEncrypt(), EncryptType.HMAC);
            EncryptionIntegrityVO vo = new EncryptionIntegrityVO();
            vo.setResourceType(VolumeSnapshotVO.class.getSimpleName());
            vo.setResourceUuid(encryptedReply.getSnapshotUuid());
            vo.setSignedText(encryptedValue.result);
            callback.task.manager.dbf.persist(vo);
            callback.innerWhileCompletion.done();
        } catch (RuntimeException e) {
            CryptoManagerImpl.logger.error(String.format("encryption error : %s", e.getMessage()));
            callback.innerWhileCompletion.addError(Platform.operr(e.getMessage()));
            callback.innerWhileCompletion.allDone();
        }
    }
}
