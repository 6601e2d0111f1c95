/*
 * Completion for an NBD chain export that drives the next step of an encrypted image download.
 * success and fail each apply the thread context advice and the async backup advice before their
 * bodies run. sendEncryptedDownloadCmd builds a LUKS download command from the export reply and
 * the captured message, key, DEK and host. It sends that command to the KVM host, and on either
 * outcome hands the export session to cleanupNbdSession together with the outer completion.
 * failDelegate forwards an export failure unchanged, and failOnce wraps it in the single-call
 * advice.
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
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.keyprovider.EncryptedResourceKeyManager;
import org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg;
import org.fenlario.storage.backup.imagestore.ExportImageNbdChainReply;

class ExportNbdChainCompletion extends ReturnValueCompletion<ExportImageNbdChainReply> {
    final ZbsVolumeBackupImageDownloadHandler handler;

    private final DownloadExternalPrimaryStorageEncryptedImageMsg msg;
    private final String installPath;
    /**
     * Read through its result for the key provider uuid and the key version placed in the command.
     */
    private final ErrorableValue<EncryptedResourceKeyManager.ResourceKeyResult> keyResult;
    private final boolean sourceEncrypted;
    /**
     * Its result goes into the command as is, next to the sourceEncrypted flag.
     */
    private final ErrorableValue<String> encryptedDek;
    /**
     * host.result is the KVM host uuid that the command is sent to and that both log lines name.
     */
    private final ErrorableValue<String> host;
    /**
     * Outer completion: every path in sendEncryptedDownloadCmd reaches it through
     * cleanupNbdSession, while failDelegate calls it directly.
     */
    private final Completion completion;

    /**
     * Only stores the inputs and validates nothing, so msg, keyResult.result, encryptedDek.result
     * and host.result must already be set when sendEncryptedDownloadCmd reads them.
     */
    ExportNbdChainCompletion(ZbsVolumeBackupImageDownloadHandler handler, AsyncBackup backup, AsyncBackup[] otherBackups, DownloadExternalPrimaryStorageEncryptedImageMsg msg, String installPath, ErrorableValue<EncryptedResourceKeyManager.ResourceKeyResult> keyResult, boolean sourceEncrypted, ErrorableValue<String> encryptedDek, ErrorableValue<String> host, Completion completion) {
        super(backup, otherBackups);
        this.handler = handler;
        this.msg = msg;
        this.installPath = installPath;
        this.keyResult = keyResult;
        this.sourceEncrypted = sourceEncrypted;
        this.encryptedDek = encryptedDek;
        this.host = host;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(ExportImageNbdChainReply exported) {
        // restore the thread context, then run the body under the async backup advice
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
                new ExportNbdChainCompletion$AjcClosure3(new Object[]{this, exported}));
    }

    /**
     * Same advice pairing as success but with the failure variants; the error code travels in the
     * closure state.
     */
    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
                new ExportNbdChainCompletion$AjcClosure7(new Object[]{this, errorCode}));
    }

    /**
     * Copies the NBD endpoint (hostname, port, export names) from the export reply and the install
     * paths from msg and installPath. It sets the cipher to luks and posts the command to the
     * encrypted download path on the KVM host. The host's reply is decoded as KVMHostLuksRsp.
     */
    static final void sendEncryptedDownloadCmd(ExportNbdChainCompletion o, ExportImageNbdChainReply exported)
    {
        ZbsVolumeBackupImageDownloadHandler.KVMHostImageStoreEncryptedDownloadCmd cmd = new ZbsVolumeBackupImageDownloadHandler.KVMHostImageStoreEncryptedDownloadCmd();
        cmd.psUuid = o.msg.getPrimaryStorageUuid();
        cmd.backupStorageHostname = exported.getHostname();
        cmd.backupStorageNbdPort = exported.getPort();
        cmd.backupStorageNbdExportNames = exported.getExportNames();
        cmd.backupStorageInstallPath = o.msg.getBackupStorageInstallPath();
        cmd.primaryStorageInstallPath = o.installPath;
        cmd.keyProviderUuid = o.keyResult.result.getKeyProviderUuid();
        cmd.keyVersion = o.keyResult.result.getKeyVersion();
        cmd.cipher = "luks";
        cmd.sourceEncrypted = o.sourceEncrypted;
        cmd.encryptedDek = o.encryptedDek.result;
        // The inner completion is built on o.completion, and both of its branches pass the export
        // session id to cleanupNbdSession. The session is therefore handed back whether the host
        // download worked or not: success passes a null error, and failure passes the host's
        // error.
        ZbsVolumeBackupImageDownloadHandler.sendKVMHostCommand(o.handler, o.host.result, "/zbs/primarystorage/kvmhost/imagestore/encrypteddownload", cmd, ZbsVolumeBackupImageDownloadHandler.KVMHostLuksRsp.class, new ReturnValueCompletion<ZbsVolumeBackupImageDownloadHandler.KVMHostLuksRsp>(o.completion) {
            @Override
            public void success(ZbsVolumeBackupImageDownloadHandler.KVMHostLuksRsp rsp) {
                ZbsVolumeBackupImageDownloadHandler.logger.debug(String.format("downloaded encrypted ZBS ImageStore volume-backup[%s] from backup storage[%s] to primary storage[%s, install path:%s] KVM host[uuid:%s], cipher[%s], session[%s:%s:%s:%s]", o.msg.getBackupStorageInstallPath(), o.msg.getBackupStorageUuid(), o.msg.getPrimaryStorageUuid(), o.installPath, o.host.result, cmd.cipher, exported.getSessionId(), exported.getPort(), exported.getExportNames(), exported.getHostname()));
                // the NBD session is released on success as well
                ZbsVolumeBackupImageDownloadHandler.cleanupNbdSession(o.handler, o.msg.getBackupStorageUuid(), exported.getSessionId(), null, o.completion);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                ZbsVolumeBackupImageDownloadHandler.logger.warn(String.format("failed to call KVM host[uuid:%s] to download encrypted ZBS ImageStore volume-backup[%s] from backup storage[%s] to primary storage[%s, install path:%s]: %s", o.host.result, o.msg.getBackupStorageInstallPath(), o.msg.getBackupStorageUuid(), o.msg.getPrimaryStorageUuid(), o.installPath, errorCode));
                ExportImageNbdChainReply session = exported;
                ZbsVolumeBackupImageDownloadHandler.cleanupNbdSession(o.handler, o.msg.getBackupStorageUuid(), session.getSessionId(), errorCode, o.completion);
            }
        });
    }

    static final void successOnce(ExportNbdChainCompletion o, ExportImageNbdChainReply reply)
    {
        // guards the body so the completion is called only once
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(o,
                new ExportNbdChainCompletion$AjcClosure1(new Object[]{o, reply}));
    }

    /**
     * Forwards an export failure to the outer completion unchanged. No export reply exists on this
     * path, so no session id is handed to cleanup.
     */
    static final void failDelegate(final ExportNbdChainCompletion o, ErrorCode errorCode)
    {
        o.completion.fail(errorCode);
    }

    /**
     * Failure counterpart of successOnce: the error code is placed in the closure state that the
     * single-call advice receives.
     */
    static final void failOnce(ExportNbdChainCompletion o, ErrorCode errorCode)
    {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(o,
                new ExportNbdChainCompletion$AjcClosure5(new Object[]{o, errorCode}));
    }
}
