/*
 * Restores an ImageStore volume backup image onto ZBS primary storage through a KVM host, using
 * the image key prepared by the backup key manager. The prepare handler checks the storage type,
 * resolves the backup uuid and confirms that a key can be prepared, then replies with no data. The
 * download handler makes the same lookup, then runs downloadToEncryptedTarget: it picks a
 * connected KVM host, gets an encrypted DEK for that host, has backup storage export the image
 * chain over NBD, and posts a download command to the host agent. Once the agent answers, success
 * or failure, the NBD session is cleaned up first, and only then is the result reported, so a
 * cleanup error is logged but never replaces the download result.
 */
package org.fenlario.crypto.volumebackup;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.cloudbus.CloudBus;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.keyprovider.EncryptedResourceKeyManager;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg;
import org.fenlario.header.storage.addon.primary.PrepareExternalPrimaryStorageEncryptedImageDownloadMsg;
import org.fenlario.kvm.KVMAgentCommands;
import org.fenlario.kvm.KVMHostAsyncHttpCallMsg;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;
import org.fenlario.storage.backup.imagestore.CleanupImageNbdChainMsg;
import org.fenlario.storage.backup.imagestore.ExportImageNbdChainMsg;
import org.fenlario.storage.backup.imagestore.ExportImageNbdChainReply;
import org.fenlario.storage.backup.imagestore.ImageStoreBackupStorageManager;
import org.fenlario.storage.encrypt.VolumeEncryptedSecretHelper;
import org.fenlario.utils.Utils;
import org.fenlario.utils.gson.JSONObjectUtil;
import org.fenlario.utils.logging.CLogger;

public class ZbsVolumeBackupImageDownloadHandler {
    /**
     * Used only for the warning when NBD cleanup fails.
     */
    static final CLogger logger = Utils.getLogger(ZbsVolumeBackupImageDownloadHandler.class);

    /**
     * Both handlers compare it with equals on the constant, so a null storage type is rejected as
     * unsupported rather than throwing.
     */
    private static final String ZBS_PRIMARY_STORAGE_TYPE = "zbs";
    private static final String LUKS_CIPHER = "luks";
    /**
     * Agent endpoint on the chosen KVM host that receives KVMHostImageStoreEncryptedDownloadCmd.
     */
    private static final String KVM_HOST_IMAGESTORE_ENCRYPTED_DOWNLOAD_PATH =
            "/zbs/primarystorage/kvmhost/imagestore/encrypteddownload";

    @Autowired
    CloudBus bus;

    @Autowired
    private VolumeEncryptedSecretHelper volumeEncryptedSecretHelper;

    /**
     * Despite the field name, its type is BackupImageKeyManager; it reports whether a backup is
     * encrypted, prepares the image key and supplies the fallback backup lookup by image uuid.
     */
    @Autowired
    private BackupImageKeyManager temporaryImageKeyManager;

    @Autowired
    private ImageStoreBackupStorageManager imageStoreBackupStorageManager;

    /**
     * Each check fails by setting the error, replying and returning, so every message gets exactly
     * one reply; the prepared key itself is thrown away and prepared again at download time.
     */
    public void handle(PrepareExternalPrimaryStorageEncryptedImageDownloadMsg msg) {
        MessageReply reply = new MessageReply();
        if (!ZBS_PRIMARY_STORAGE_TYPE.equals(msg.getPrimaryStorageType())) {
            reply.setError(Platform.operr("unsupported external primary storage type[%s] for encrypted image download", msg.getPrimaryStorageType()));
            bus.reply(msg, reply);
            return;
        }

        // Required here because findBackupUuid falls back to a lookup by image uuid; the download
        // handler does not repeat this check.
        if (StringUtils.isBlank(msg.getImageUuid())) {
            reply.setError(Platform.operr("image uuid is required for encrypted ZBS ImageStore download"));
            bus.reply(msg, reply);
            return;
        }
        String backupUuid = findBackupUuid(msg.getBackupStorageUuid(), msg.getBackupStorageInstallPath(), msg.getImageUuid());
        if (StringUtils.isBlank(backupUuid)) {
            reply.setError(Platform.operr("cannot find volume backup for encrypted ZBS ImageStore image[uuid:%s] download", msg.getImageUuid()));
            bus.reply(msg, reply);
            return;
        }

        // A failed result carries its own error, which is passed through unchanged.
        ErrorableValue<EncryptedResourceKeyManager.ResourceKeyResult> keyResult =
                temporaryImageKeyManager.prepareTemporaryImageKeyValue(backupUuid, msg.getImageUuid());
        if (!keyResult.isSuccess()) {
            reply.setError(keyResult.error);
            bus.reply(msg, reply);
            return;
        }
        // A successful call with a null result still counts as a failure, because a download needs
        // a key.
        if (keyResult.result == null) {
            reply.setError(Platform.operr("temporary image[uuid:%s] requires encrypted ZBS ImageStore download but has no prepared key", msg.getImageUuid()));
            bus.reply(msg, reply);
            return;
        }

        bus.reply(msg, reply);
    }

    /**
     * Only the storage type and backup lookup are checked here; every later check happens in
     * downloadToEncryptedTarget and comes back through the completion.
     */
    public void handle(DownloadExternalPrimaryStorageEncryptedImageMsg msg) {
        MessageReply reply = new MessageReply();
        if (!ZBS_PRIMARY_STORAGE_TYPE.equals(msg.getPrimaryStorageType())) {
            reply.setError(Platform.operr("unsupported external primary storage type[%s] for encrypted image download", msg.getPrimaryStorageType()));
            bus.reply(msg, reply);
            return;
        }

        String backupUuid = findBackupUuid(msg.getBackupStorageUuid(), msg.getBackupStorageInstallPath(), msg.getImageUuid());
        if (StringUtils.isBlank(backupUuid)) {
            reply.setError(Platform.operr("cannot find volume backup for encrypted ZBS ImageStore image[uuid:%s] download", msg.getImageUuid()));
            bus.reply(msg, reply);
            return;
        }

        // The same reply object is reused by both callbacks; only fail sets an error on it.
        downloadToEncryptedTarget(msg, backupUuid, new Completion(msg) {
            @Override
            public void success() {
                bus.reply(msg, reply);
            }

            @Override
            public void fail(ErrorCode errorCode) {
                reply.setError(errorCode);
                bus.reply(msg, reply);
            }
        });
    }

    /**
     * All checks before exportImageStoreNbdChain run synchronously and fail through the completion
     * before any bus message is sent, so an early failure leaves no NBD export to release.
     */
    private void downloadToEncryptedTarget(DownloadExternalPrimaryStorageEncryptedImageMsg msg,
                                          String backupUuid,
                                          Completion completion) {
        // Read once up front and carried into the command as cmd.sourceEncrypted.
        boolean sourceEncrypted = temporaryImageKeyManager.isBackupEncrypted(backupUuid);
        if (StringUtils.isBlank(msg.getRemoteTargetUrl())) {
            completion.fail(Platform.operr("remote target is required for encrypted ZBS ImageStore download of image[uuid:%s]", msg.getImageUuid()));
            return;
        }

        // host.result is a host uuid; the same uuid is used for the DEK call and as the agent
        // call's target, so the DEK is produced for the host that receives it.
        ErrorableValue<String> host = imageStoreBackupStorageManager.findConnectedKvmHost(
                msg.getPrimaryStorageUuid(), "zbs primary storage", "download encrypted ImageStore image");
        if (!host.isSuccess()) {
            completion.fail(host.error);
            return;
        }

        ErrorableValue<EncryptedResourceKeyManager.ResourceKeyResult> keyResult =
                temporaryImageKeyManager.prepareTemporaryImageKeyValue(backupUuid, msg.getImageUuid());
        if (!keyResult.isSuccess()) {
            completion.fail(keyResult.error);
            return;
        }
        if (keyResult.result == null) {
            completion.fail(Platform.operr("temporary image[uuid:%s] requires encrypted ZBS ImageStore download but has no prepared key",
                    msg.getImageUuid()));
            return;
        }

        // Takes the base64 DEK from the prepared key; the returned string is sent as
        // cmd.encryptedDek, which is marked @NoLogging.
        ErrorableValue<String> encryptedDek = volumeEncryptedSecretHelper.verifyHostKeyAndHpkeSealDekErrorable(
                host.result, msg.getImageUuid(), keyResult.result.getDekBase64());
        if (!encryptedDek.isSuccess()) {
            completion.fail(encryptedDek.error);
            return;
        }

        // Checked only after the DEK work, so a blank install path still costs a host lookup and
        // key preparation, but no export.
        String installPath = msg.getPrimaryStorageInstallPath();
        if (StringUtils.isBlank(installPath)) {
            completion.fail(Platform.operr("primary storage install path is required for encrypted ZBS ImageStore download of image[uuid:%s]",
                    msg.getImageUuid()));
            return;
        }

        // The export reply supplies the NBD endpoint, the export names, the backup install path
        // and the sessionId that cleanup needs later.
        exportImageStoreNbdChain(msg, new ReturnValueCompletion<ExportImageNbdChainReply>(completion) {
            @Override
            public void success(ExportImageNbdChainReply returnValue) {
                KVMHostImageStoreEncryptedDownloadCmd cmd = new KVMHostImageStoreEncryptedDownloadCmd();
                cmd.psUuid = msg.getPrimaryStorageUuid();
                cmd.backupStorageHostname = returnValue.backupStorageHostname;
                cmd.backupStorageNbdPort = returnValue.backupStorageNbdPort;
                cmd.backupStorageNbdExportNames = returnValue.backupStorageNbdExportNames;
                cmd.backupStorageInstallPath = returnValue.backupStorageInstallPath;
                cmd.primaryStorageInstallPath = installPath;
                cmd.keyProviderUuid = keyResult.result.getKeyProviderUuid();
                cmd.keyVersion = keyResult.result.getKeyVersion();
                // Every command built here uses the "luks" cipher.
                cmd.cipher = LUKS_CIPHER;
                cmd.sourceEncrypted = sourceEncrypted;
                cmd.encryptedDek = encryptedDek.result;

                httpCallToKvmHost(host.result, KVM_HOST_IMAGESTORE_ENCRYPTED_DOWNLOAD_PATH, cmd, KVMHostLuksRsp.class,
                        new ReturnValueCompletion<KVMHostLuksRsp>(completion) {
                            @Override
                            public void success(KVMHostLuksRsp rsp) {
                                // Both branches clean up the session created by this export,
                                // passing null on success and the agent error on failure.
                                String sessionId = returnValue.sessionId;
                                completeAfterNbdCleanup(msg, sessionId, null, completion);
                            }

                            @Override
                            public void fail(ErrorCode errorCode) {
                                String sessionId = returnValue.sessionId;
                                completeAfterNbdCleanup(msg, sessionId, errorCode, completion);
                            }
                        });
            }

            @Override
            public void fail(ErrorCode errorCode) {
                // The export failed, so there is no session id and no cleanup is attempted.
                completion.fail(errorCode);
            }
        });
    }

    /**
     * Routed to the backup storage service by the backup storage uuid; on success the reply is
     * cast to ExportImageNbdChainReply.
     */
    private void exportImageStoreNbdChain(DownloadExternalPrimaryStorageEncryptedImageMsg downloadMsg,
                                          ReturnValueCompletion<ExportImageNbdChainReply> completion) {
        ExportImageNbdChainMsg msg = new ExportImageNbdChainMsg();
        msg.setBackupStorageUuid(downloadMsg.getBackupStorageUuid());
        msg.setImageUuid(downloadMsg.getImageUuid());
        bus.makeTargetServiceIdByResourceUuid(msg, "storage.backup", downloadMsg.getBackupStorageUuid());
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                if (reply.isSuccess()) {
                    completion.success((ExportImageNbdChainReply) reply);
                } else {
                    completion.fail(reply.getError());
                }
            }
        });
    }

    /**
     * Releases the NBD export with the given sessionId on the same backup storage that made it.
     */
    private void cleanupImageStoreNbdChain(DownloadExternalPrimaryStorageEncryptedImageMsg downloadMsg,
                                           String sessionId,
                                           Completion completion) {
        CleanupImageNbdChainMsg msg = new CleanupImageNbdChainMsg();
        msg.setBackupStorageUuid(downloadMsg.getBackupStorageUuid());
        msg.setSessionId(sessionId);
        bus.makeTargetServiceIdByResourceUuid(msg, "storage.backup", downloadMsg.getBackupStorageUuid());
        bus.send(msg, new CloudBusCallBack(completion) {
            @Override
            public void run(MessageReply reply) {
                if (reply.isSuccess()) {
                    completion.success();
                } else {
                    completion.fail(reply.getError());
                }
            }
        });
    }

    // releases the NBD export, then reports the download result; a null downloadError means the download succeeded
    private void completeAfterNbdCleanup(DownloadExternalPrimaryStorageEncryptedImageMsg downloadMsg,
                                         String sessionId,
                                         ErrorCode downloadError,
                                         Completion completion) {
        // The result depends only on downloadError, whatever the cleanup outcome: for example,
        // agent error E plus a failed cleanup still reports E, and a good download plus a failed
        // cleanup still succeeds.
        cleanupImageStoreNbdChain(downloadMsg, sessionId, new Completion(completion) {
            @Override
            public void success() {
                if (downloadError != null) {
                    completion.fail(downloadError);
                } else {
                    completion.success();
                }
            }

            @Override
            public void fail(ErrorCode errorCode) {
                // The cleanup errorCode is not passed on; only this warning with the session id
                // records it.
                logger.warn(String.format("encrypted ZBS ImageStore download cleanup failed for session[%s]",
                        sessionId));
                if (downloadError != null) {
                    completion.fail(downloadError);
                } else {
                    completion.success();
                }
            }
        });
    }

    /**
     * Fails in two ways: a failed bus reply passes its error through, and a delivered reply whose
     * parsed agent response reports failure gets an error naming the host uuid and the agent
     * error.
     */
    private <T extends KVMAgentCommands.AgentResponse> void httpCallToKvmHost(String hostUuid,
                                                                             String path,
                                                                             Object cmd,
                                                                             Class<T> retClass,
                                                                             ReturnValueCompletion<T> callback) {
        KVMHostAsyncHttpCallMsg kmsg = new KVMHostAsyncHttpCallMsg();
        kmsg.setCommand(cmd);
        kmsg.setPath(path);
        kmsg.setHostUuid(hostUuid);
        bus.makeTargetServiceIdByResourceUuid(kmsg, "host", hostUuid);
        bus.send(kmsg, new CloudBusCallBack(callback) {
            @Override
            public void run(MessageReply reply) {
                if (!reply.isSuccess()) {
                    callback.fail(reply.getError());
                    return;
                }

                KVMHostAsyncHttpCallReply r = reply.castReply();
                // The agent's raw response is parsed into retClass before its success flag is
                // checked.
                T agentReply = JSONObjectUtil.toObject(r.getResponse(), retClass);
                if (!agentReply.isSuccess()) {
                    callback.fail(Platform.operr("operation failure, KVM host[uuid:%s] encrypted ZBS ImageStore download failed because %s",
                            hostUuid, agentReply.getError()));
                    return;
                }
                callback.success(agentReply);
            }
        });
    }

    /**
     * Looks up by install path first and, only if that is blank, by image uuid; if both are blank
     * the caller replies "cannot find volume backup".
     */
    private String findBackupUuid(String backupStorageUuid, String backupStorageInstallPath, String imageUuid) {
        String backupUuid = imageStoreBackupStorageManager.findVolumeBackupUuid(backupStorageUuid, backupStorageInstallPath);
        return StringUtils.isNotBlank(backupUuid) ? backupUuid : temporaryImageKeyManager.findBackupUuidByImageUuid(imageUuid);
    }

    /**
     * Filled in only in the export success callback, from the export reply, the download message
     * and the prepared key.
     */
    static class KVMHostImageStoreEncryptedDownloadCmd implements Serializable {
        public String psUuid;
        public String backupStorageHostname;
        public int backupStorageNbdPort;
        public List<String> backupStorageNbdExportNames;
        public String backupStorageInstallPath;
        public String primaryStorageInstallPath;
        public String keyProviderUuid;
        public Integer keyVersion;
        public String cipher;
        public boolean sourceEncrypted;
        @NoLogging
        public String encryptedDek;
    }

    /**
     * Built only by JSONObjectUtil.toObject in httpCallToKvmHost, so the private constructor stops
     * direct construction; the callers check only its success flag.
     */
    static class KVMHostLuksRsp extends KVMAgentCommands.AgentResponse {
        public Long actualSize;

        private KVMHostLuksRsp() {}
    }
}
