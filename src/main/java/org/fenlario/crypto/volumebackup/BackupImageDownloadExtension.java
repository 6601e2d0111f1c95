/*
 * Makes volume-backup images downloaded through ImageStore end up encrypted on primary storage.
 * afterDownload runs once the image is on primary storage. It resolves the image and backup uuids
 * and skips downloads the key manager does not claim. For encrypted backups it only prepares the
 * temporary key. For other backups it picks a KVM host, seals the data key for that host and sends
 * EncryptVolumeBitsOnPrimaryStorageMsg to encrypt the bits in place. For Ceph, supports and
 * download replace the plain download with one agent HTTP call that carries the sealed key, the
 * key identifiers and whether the source is already encrypted.
 */
package org.fenlario.crypto.volumebackup;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncSafe;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.keyprovider.EncryptedResourceKeyManager;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.primary.EncryptVolumeBitsOnPrimaryStorageMsg;
import org.fenlario.header.storage.primary.imagestore.ImageStoreDownloadContext;
import org.fenlario.header.storage.primary.imagestore.ImageStoreDownloadExtension;
import org.fenlario.header.storage.primary.imagestore.ceph.CephImageStoreDownloadContext;
import org.fenlario.kvm.KVMAgentCommands;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;
import org.fenlario.storage.backup.imagestore.ImageStoreBackupStorageManager;
import org.fenlario.storage.ceph.primary.CephPrimaryStorageBase;
import org.fenlario.storage.encrypt.VolumeEncryptedSecretHelper;

public class BackupImageDownloadExtension extends ImageStoreDownloadExtension {
    /**
     * Agent endpoint for the Ceph encrypted download. download sends it through httpCallToKvmHost.
     */
    private static final String ENCRYPTED_IMAGESTORE_DOWNLOAD_PATH = "/ceph/primarystorage/kvmhost/imagestore/encrypteddownload";
    /**
     * Cipher name sent to the agent as cmd.cipher.
     */
    private static final String LUKS_CIPHER = "luks";

    @Autowired
    private CloudBus bus;
    @Autowired
    private VolumeEncryptedSecretHelper volumeEncryptedSecretHelper;
    @Autowired
    private BackupImageKeyManager temporaryImageKeyManager;
    @Autowired
    private ImageStoreBackupStorageManager imageStoreBackupStorageManager;

    @Override
    @AsyncSafe
    public void afterDownload(ImageStoreDownloadContext context, Completion completion) {
        // Null when the backup storage install path maps to no image. findBackupUuid then may fall
        // back to a lookup by a null image uuid.
        String imageUuid = findImageUuid(context);
        String backupUuid = findBackupUuid(context, imageUuid);
        // An encrypted backup with no image uuid must fail here. The private supports returns
        // false for a blank image uuid, so the download would otherwise succeed with no key
        // prepared.
        if (StringUtils.isBlank(imageUuid) && temporaryImageKeyManager.isBackupEncrypted(backupUuid)) {
            completion.fail(Platform.operr(
                    "cannot find temporary image uuid for encrypted backup[uuid:%s] download from backup storage[uuid:%s, path:%s]",
                    backupUuid, context.getBackupStorageUuid(), context.getBackupStorageInstallPath()));
            return;
        }

        // Downloads the key manager does not claim complete without any key work.
        if (!supports(backupUuid, imageUuid)) {
            completion.success();
            return;
        }

        // For an encrypted source backup, only the temporary key is prepared. No encryption
        // message is sent, and a key error is passed on unchanged.
        if (temporaryImageKeyManager.isBackupEncrypted(backupUuid)) {
            ErrorableValue<EncryptedResourceKeyManager.ResourceKeyResult> keyResult =
                    temporaryImageKeyManager.prepareTemporaryImageKeyValue(backupUuid, imageUuid);
            if (!keyResult.isSuccess()) {
                completion.fail(keyResult.error);
                return;
            }
            completion.success();
            return;
        }

        String hostUuid = context.getHostUuid();
        // When the context names no host, a connected KVM host of the primary storage is looked
        // up. Failing to find one ends the download with that error.
        if (StringUtils.isBlank(hostUuid)) {
            ErrorableValue<String> host = imageStoreBackupStorageManager.findConnectedKvmHost(
                    context.getPrimaryStorageUuid(), "primary storage", "encrypt downloaded ImageStore image");
            if (!host.isSuccess()) {
                completion.fail(host.error);
                return;
            }
            hostUuid = host.result;
        }

        ErrorableValue<EncryptedResourceKeyManager.ResourceKeyResult> keyResult =
                temporaryImageKeyManager.prepareTemporaryImageKeyValue(backupUuid, imageUuid);
        if (!keyResult.isSuccess()) {
            completion.fail(keyResult.error);
            return;
        }
        // A successful call with no key result is still a failure, because the data key below
        // comes from it.
        if (keyResult.result == null) {
            completion.fail(Platform.operr(
                    "temporary image[uuid:%s] requires encrypted ImageStore download but has no prepared key",
                    imageUuid));
            return;
        }

        // The base64 data key is checked against the host's key and HPKE-sealed for that host.
        // Only the sealed form leaves this method, so hostUuid here must match the host set on the
        // message.
        ErrorableValue<String> dek = volumeEncryptedSecretHelper.verifyHostKeyAndHpkeSealDekErrorable(
                hostUuid, imageUuid, keyResult.result.getDekBase64());
        if (!dek.isSuccess()) {
            completion.fail(dek.error);
            return;
        }

        // The image uuid serves as the volume uuid, and the install path is where the image now
        // sits on primary storage.
        EncryptVolumeBitsOnPrimaryStorageMsg msg = new EncryptVolumeBitsOnPrimaryStorageMsg();
        msg.setPrimaryStorageUuid(context.getPrimaryStorageUuid());
        msg.setHostUuid(hostUuid);
        msg.setVolumeUuid(imageUuid);
        msg.setInstallPath(context.getPrimaryStorageInstallPath());
        msg.setEncryptedDek(dek.result);
        // Routed by primary storage uuid so that storage's own service handles the encryption.
        bus.makeTargetServiceIdByResourceUuid(msg, "storage.primary", context.getPrimaryStorageUuid());
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    completion.fail(reply.getError());
                    return;
                }
                completion.success();
            }
        });
    }

    @Override
    public boolean supports(CephImageStoreDownloadContext context) {
        // Uses the same rule as afterDownload, but the image uuid comes from the download
        // parameter, not from an install-path lookup.
        String backupUuid = findBackupUuid(context);
        String imageUuid = context.getParam().getImage().getInventory().getUuid();
        return supports(backupUuid, imageUuid);
    }

    @Override
    @AsyncSafe
    public void download(CephImageStoreDownloadContext context, Completion completion) {
        String imageUuid = context.getParam().getImage().getInventory().getUuid();
        String backupUuid = findBackupUuid(context);
        // Forwarded to the agent as cmd.sourceEncrypted. Unlike afterDownload, an encrypted source
        // still goes through the full agent download.
        boolean sourceEncrypted = temporaryImageKeyManager.isBackupEncrypted(backupUuid);
        // A connected host is always looked up here; the context is never asked for one.
        ErrorableValue<String> host = imageStoreBackupStorageManager.findConnectedKvmHost(
                context.getPrimaryStorage().getUuid(), "ceph primary storage",
                "download encrypted ImageStore image");
        if (!host.isSuccess()) {
            completion.fail(host.error);
            return;
        }

        ErrorableValue<EncryptedResourceKeyManager.ResourceKeyResult> keyResult =
                temporaryImageKeyManager.prepareTemporaryImageKeyValue(backupUuid, imageUuid);
        if (!keyResult.isSuccess()) {
            completion.fail(keyResult.error);
            return;
        }
        if (keyResult.result == null) {
            completion.fail(Platform.operr(
                    "temporary image[uuid:%s] requires encrypted Ceph ImageStore download but has no prepared key",
                    imageUuid));
            return;
        }

        ErrorableValue<String> dek = volumeEncryptedSecretHelper.verifyHostKeyAndHpkeSealDekErrorable(
                host.result, imageUuid, keyResult.result.getDekBase64());
        if (!dek.isSuccess()) {
            completion.fail(dek.error);
            return;
        }

        // Every field of the command is set before the call. The key provider uuid and version
        // come from the same prepared key whose data key was sealed.
        CephPrimaryStorageBase.KVMHostImageStoreEncryptedDownloadCmd cmd =
                new CephPrimaryStorageBase.KVMHostImageStoreEncryptedDownloadCmd();
        cmd.psUuid = context.getPrimaryStorage().getUuid();
        // prefer the hostname given by the context, fall back to the backup storage's own
        cmd.hostname = StringUtils.isNotEmpty(context.getBackupStorageHostname())
                ? context.getBackupStorageHostname()
                : context.getBackupStorage().hostname;
        // Both paths come from the download parameter: the source from the selected backup
        // storage, the target from the requested install path.
        cmd.backupStorageInstallPath = context.getParam().getImage().getSelectedBackupStorage().getInstallPath();
        cmd.primaryStorageInstallPath = context.getParam().getInstallPath();
        cmd.concurrency = context.getConcurrency();
        cmd.keyProviderUuid = keyResult.result.getKeyProviderUuid();
        cmd.keyVersion = keyResult.result.getKeyVersion();
        cmd.cipher = LUKS_CIPHER;
        cmd.sourceEncrypted = sourceEncrypted;
        cmd.encryptedDek = dek.result;
        // The response is only checked for success inside httpCallToKvmHost; no field of
        // KVMHostLuksRsp is read.
        httpCallToKvmHost(host.result, ENCRYPTED_IMAGESTORE_DOWNLOAD_PATH, cmd,
                CephPrimaryStorageBase.KVMHostLuksRsp.class,
                new ReturnValueCompletion<CephPrimaryStorageBase.KVMHostLuksRsp>(completion) {
                    @Override
                    public void success(CephPrimaryStorageBase.KVMHostLuksRsp returnValue) {
                        completion.success();
                    }

                    @Override
                    public void fail(ErrorCode errorCode) {
                        completion.fail(errorCode);
                    }
                });
    }

    /**
     * Blank uuids are rejected before the key manager is asked, so shouldHandleDownload only ever
     * sees non-blank values.
     */
    private boolean supports(String backupUuid, String imageUuid) {
        if (StringUtils.isNotBlank(backupUuid)
                && StringUtils.isNotBlank(imageUuid)
                && temporaryImageKeyManager.shouldHandleDownload(backupUuid, imageUuid)) {
            return true;
        }

        return false;
    }

    /**
     * Blank lookup results become null, so callers test with isBlank or null alike.
     */
    private String findImageUuid(ImageStoreDownloadContext context) {
        String imageUuid = imageStoreBackupStorageManager.findImageUuid(context.getBackupStorageUuid(),
                context.getBackupStorageInstallPath());
        if (StringUtils.isNotBlank(imageUuid)) {
            return imageUuid;
        }

        return null;
    }

    /**
     * Lookup by backup storage install path comes first. If that is blank, the backup is found
     * through the image uuid, which may itself be null.
     */
    private String findBackupUuid(ImageStoreDownloadContext context, String imageUuid) {
        String backupUuid = imageStoreBackupStorageManager.findVolumeBackupUuid(
                context.getBackupStorageUuid(), context.getBackupStorageInstallPath());
        return StringUtils.isNotBlank(backupUuid)
                ? backupUuid
                : temporaryImageKeyManager.findBackupUuidByImageUuid(imageUuid);
    }

    /**
     * Same two-step lookup as the other overload, with the storage uuid, install path and image
     * uuid taken from the Ceph download parameter.
     */
    private String findBackupUuid(CephImageStoreDownloadContext context) {
        String backupUuid = imageStoreBackupStorageManager.findVolumeBackupUuid(
                context.getParam().getImage().getSelectedBackupStorage().getBackupStorageUuid(),
                context.getParam().getImage().getSelectedBackupStorage().getInstallPath());
        if (StringUtils.isNotBlank(backupUuid)) {
            return backupUuid;
        }

        return temporaryImageKeyManager.findBackupUuidByImageUuid(context.getParam().getImage().getInventory().getUuid());
    }

    @AsyncSafe
    private <T extends KVMAgentCommands.AgentResponse> void httpCallToKvmHost(String hostUuid, String path,
                                                                            Object cmd, Class<T> retClass,
                                                                            ReturnValueCompletion<T> callback) {
        KVMHostAsyncHttpCallMsg kmsg = new KVMHostAsyncHttpCallMsg();
        kmsg.setCommand(cmd);
        kmsg.setPath(path);
        kmsg.setHostUuid(hostUuid);
        // Routes the message to the service that owns this host.
        bus.makeTargetServiceIdByResourceUuid(kmsg, "host", hostUuid);
        bus.send(kmsg, new CloudBusCallBack(callback) {
            @Override
            public void run(MessageReply reply) {
                // A message-level failure, for example when the host cannot be reached, is passed
                // to the callback as is.
                if (!reply.isSuccess()) {
                    callback.fail(reply.getError());
                    return;
                }

                KVMHostAsyncHttpCallReply kr = reply.castReply();
                T rsp = kr.toResponse(retClass);
                // A reply that cannot be turned into retClass fails with a message naming the host
                // and path.
                if (rsp == null) {
                    callback.fail(Platform.operr("kvm host[uuid:%s] returned null reply for path[%s]", hostUuid, path));
                    return;
                }
                // An agent-side failure becomes an operr naming the host and path, with the
                // agent's error attached through withException.
                if (!rsp.isSuccess()) {
                    callback.fail(Platform.operr("kvm host[uuid:%s] path[%s] failed", hostUuid, path)
                            .withException(rsp.getError()));
                    return;
                }

                callback.success(rsp);
            }
        });
    }
}
