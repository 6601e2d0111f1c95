/*
 * Handles the reply to a GetVolumeSnapshotEncryptedMsg. If the reply carries encrypted text, that
 * text is signed with HMAC through the manager's encrypt() and stored as an EncryptionIntegrityVO
 * for the snapshot. run() hands off to AsyncBackupAspect's around advice, which reaches
 * run_aroundBody0 through CryptoManagerImpl$21$AjcClosure1. Problems are recorded with addError on
 * the shared WhileCompletion, and each of the three exits of run_aroundBody0 calls its done()
 * once.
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
import org.fenlario.header.storage.snapshot.GetVolumeSnapshotEncryptedMsg;
import org.fenlario.header.storage.snapshot.GetVolumeSnapshotEncryptedReply;
import org.fenlario.header.storage.snapshot.VolumeSnapshotVO;

class CryptoManagerImpl$21 extends CloudBusCallBack {
    private final GetVolumeSnapshotEncryptedMsg encryptedMsg;
    private final WhileCompletion completion;
    final CryptoManagerImpl impl;

    CryptoManagerImpl$21(CryptoManagerImpl cryptoManagerImpl, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArr, GetVolumeSnapshotEncryptedMsg getVolumeSnapshotEncryptedMsg, WhileCompletion completion) {
        super(asyncBackup, asyncBackupArr);
        this.impl = cryptoManagerImpl;
        this.encryptedMsg = getVolumeSnapshotEncryptedMsg;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // The closure reads the reply back from index 1, so this callback must stay at index 0 and
        // the reply at index 1.
        Object[] state = new Object[]{this, reply};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new CryptoManagerImpl$21$AjcClosure1(state));
    }

    // body of run(), invoked through the around advice closure
    static final void run_aroundBody0(CryptoManagerImpl$21 callback, MessageReply reply) {
        // A failed reply is logged, its error is recorded, and this item finishes without writing
        // anything.
        if (!reply.isSuccess()) {
            CryptoManagerImpl.logger.error(String.format("save encrypted snapshot[uuid:%s] error: %s", callback.encryptedMsg.getSnapshotUuid(), reply.getError().getDescription()));
            callback.completion.addError(reply.getError());
            callback.completion.done();
            return;
        }
        GetVolumeSnapshotEncryptedReply vre = (GetVolumeSnapshotEncryptedReply) reply.castReply();
        // Null or empty encrypted text leaves nothing to sign, so the item finishes with no error
        // and no row.
        if (vre.getEncrypt() == null || vre.getEncrypt().isEmpty()) {
            callback.completion.done();
            return;
        }
        try {
            ErrorableValue<String> signed = callback.impl.encrypt(vre.getEncrypt(), EncryptType.HMAC);
            EncryptionIntegrityVO evo = new EncryptionIntegrityVO();
            // The row is keyed by the type name "VolumeSnapshotVO" and the snapshot UUID taken
            // from the reply, with the HMAC result as its signed text.
            evo.setResourceType(VolumeSnapshotVO.class.getSimpleName());
            evo.setResourceUuid(vre.getSnapshotUuid());
            evo.setSignedText(signed.result);
            callback.impl.dbf.persist(evo);
        } catch (RuntimeException e) {
            CryptoManagerImpl.logger.error(String.format("encrypted snapshot[uuid:%s] error: %s", callback.encryptedMsg.getSnapshotUuid(), e.getMessage()));
            callback.completion.addError(Platform.operr(String.format("encrypted snapshot[uuid:%s] error: %s", callback.encryptedMsg.getSnapshotUuid(), e.getMessage()), new Object[0]));
        } finally {
            // The finally block ends the item both when persist succeeds and when a
            // RuntimeException was caught above.
            callback.completion.done();
        }
    }
}
