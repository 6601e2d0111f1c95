/*
 * Decides whether an ImageStore download involves an encrypted backup or a temporary image that
 * already has a key provider bound, and supplies that image's data-encryption key (DEK). A key
 * reaches the temporary image in one of two ways. If the backup is encrypted, its key reference is
 * copied onto the image. If only the target disk is encrypted, a key is fetched or created through
 * the default key provider. Both paths run under a per-image GLock and recheck the binding inside
 * the lock, so concurrent callers for one image neither copy nor create twice.
 */
package org.fenlario.crypto.volumebackup;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.GLock;
import org.fenlario.header.core.ExceptionSafe;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.keyprovider.EncryptedResourceKeyManager;
import org.fenlario.header.vm.DiskAO;
import org.fenlario.storage.backup.imagestore.ImageStoreBackupStorageManager;
import org.fenlario.storage.encrypt.VolumeEncryptedResourceKeyBackend;

import static org.fenlario.core.Platform.operr;

/**
 * Owns encrypted backup image keys and decides whether a download involves an encrypted backup
 * or an encrypted temporary image.
 */
public class BackupImageKeyManager {

    private static final String IMAGE_RESOURCE_TYPE = "ImageVO";
    /**
     * Evaluates to 30, since converting seconds to seconds is the identity; it is passed to GLock
     * as its timeout argument.
     */
    private static final long TEMPORARY_IMAGE_KEY_LOCK_TIMEOUT = TimeUnit.SECONDS.toSeconds(30);

    @Autowired
    private VolumeEncryptedResourceKeyBackend volumeEncryptedResourceKeyBackend;
    @Autowired
    private EncryptedResourceKeyManager encryptedResourceKeyManager;
    @Autowired
    private ImageStoreBackupStorageManager imageStoreBackupStorageManager;

    public boolean shouldHandleDownload(String backupUuid, String imageUuid) {
        // Blank UUIDs make each side false, so two blank arguments never claim the download.
        return isBackupEncrypted(backupUuid) || hasTemporaryImageKey(imageUuid);
    }

    public void ensureDiskTemporaryImageKey(DiskAO disk) {
        // Only disks built from a volume backup template with a non-blank template UUID are
        // handled; all others are left untouched.
        if (disk == null || !disk.isVolumeBackupTemplate() || StringUtils.isBlank(disk.getTemplateUuid())) {
            return;
        }

        // The template UUID serves as the image UUID here, and the lookup used has no metadata
        // fallback.
        String backupUuid = findBackupUuidByImageUuidForBuildSpec(disk.getTemplateUuid());
        if (StringUtils.isBlank(backupUuid)) {
            return;
        }

        boolean sourceEncrypted = isBackupEncrypted(backupUuid);
        boolean targetEncrypted = Boolean.TRUE.equals(disk.getEncrypted());
        // Example: source encrypted and target unencrypted still passes, so the disk is marked
        // encrypted and the backup's key reference is copied to the template image.
        if (!sourceEncrypted && !targetEncrypted) {
            return;
        }

        disk.setEncrypted(true);
        // The returned key is discarded; the call is made for its side effect of binding or
        // creating the image key.
        prepareTemporaryImageKeyForTarget(backupUuid, disk.getTemplateUuid(), targetEncrypted);
    }

    public boolean isBackupEncrypted(String backupUuid) {
        if (StringUtils.isBlank(backupUuid)) {
            return false;
        }
        return volumeEncryptedResourceKeyBackend.hasBackupKeyRef(backupUuid);
    }

    /**
     * Unlike the target-aware variant, this one never creates a key. It returns null when the
     * backup is not encrypted and the image has no binding yet.
     */
    public EncryptedResourceKeyManager.ResourceKeyResult prepareTemporaryImageKey(String backupUuid, String imageUuid) {
        if (isBackupEncrypted(backupUuid)) {
            copyBackupKeyRefToTemporaryImageIfNeeded(backupUuid, imageUuid);
            return getTemporaryImageKey(imageUuid);
        }
        if (hasTemporaryImageKey(imageUuid)) {
            return getTemporaryImageKey(imageUuid);
        }
        return null;
    }

    @ExceptionSafe
    public ErrorableValue<EncryptedResourceKeyManager.ResourceKeyResult> prepareTemporaryImageKeyValue(
            String backupUuid, String imageUuid) {
        // The result may be null when no key applies.
        return ErrorableValue.of(prepareTemporaryImageKey(backupUuid, imageUuid));
    }

    /**
     * An encrypted source always wins, so its key reference is reused even when the target also
     * asks for encryption; a new key is created only for an encrypted target with an unencrypted
     * source.
     */
    private EncryptedResourceKeyManager.ResourceKeyResult prepareTemporaryImageKeyForTarget(
            String backupUuid, String imageUuid, boolean targetEncrypted) {
        if (isBackupEncrypted(backupUuid)) {
            copyBackupKeyRefToTemporaryImageIfNeeded(backupUuid, imageUuid);
            return getTemporaryImageKey(imageUuid);
        }
        if (!targetEncrypted) {
            return hasTemporaryImageKey(imageUuid) ? getTemporaryImageKey(imageUuid) : null;
        }
        return getOrCreateTemporaryImageKey(imageUuid);
    }

    private boolean hasTemporaryImageKey(String imageUuid) {
        return StringUtils.isNotBlank(imageUuid) && volumeEncryptedResourceKeyBackend
                .checkTemporarySnapshotImageKeyProviderAttached(imageUuid);
    }

    /**
     * Reads an existing key only. A provider must already be bound by a copy or create step,
     * otherwise this throws; a null result or blank DEK also throws.
     */
    public EncryptedResourceKeyManager.ResourceKeyResult getTemporaryImageKey(String imageUuid) {
        String keyProviderUuid = volumeEncryptedResourceKeyBackend.findKeyProviderUuidByTemporarySnapshotImage(imageUuid);
        if (StringUtils.isBlank(keyProviderUuid)) {
            throw new OperationFailureException(operr(
                    "temporary image[uuid:%s] requires encrypted ImageStore download but has no key provider binding",
                    imageUuid));
        }

        EncryptedResourceKeyManager.GetOrCreateResourceKeyContext ctx =
                new EncryptedResourceKeyManager.GetOrCreateResourceKeyContext();
        ctx.setResourceUuid(imageUuid);
        ctx.setResourceType(IMAGE_RESOURCE_TYPE);
        ctx.setKeyProviderUuid(keyProviderUuid);
        ctx.setPurpose("prepare-encrypted-imagestore-download");

        EncryptedResourceKeyManager.ResourceKeyResult keyResult = encryptedResourceKeyManager.getExistingKeySync(ctx);
        if (keyResult == null || StringUtils.isBlank(keyResult.getDekBase64())) {
            throw new OperationFailureException(operr(
                    "key manager returned empty DEK for temporary image[uuid:%s]", imageUuid));
        }

        return keyResult;
    }

    /**
     * The check and the copy share the lock, so two concurrent downloads of one image copy the
     * reference at most once.
     */
    private void copyBackupKeyRefToTemporaryImageIfNeeded(String backupUuid, String imageUuid) {
        GLock lock = new GLock(temporaryImageKeyLockName(imageUuid), TEMPORARY_IMAGE_KEY_LOCK_TIMEOUT);
        lock.lock();
        try {
            if (!volumeEncryptedResourceKeyBackend.checkTemporarySnapshotImageKeyProviderAttached(imageUuid)) {
                volumeEncryptedResourceKeyBackend.copyBackupKeyRefToTemporarySnapshotImage(backupUuid, imageUuid);
            }
        } finally {
            // Unlocking in finally releases the lock even when the copy throws.
            lock.unlock();
        }
    }

    private EncryptedResourceKeyManager.ResourceKeyResult getOrCreateTemporaryImageKey(String imageUuid) {
        GLock lock = new GLock(temporaryImageKeyLockName(imageUuid), TEMPORARY_IMAGE_KEY_LOCK_TIMEOUT);
        lock.lock();
        try {
            // Double-checked: a caller that waited on the lock finds the key made by the first
            // caller and reads it instead of creating another.
            if (volumeEncryptedResourceKeyBackend.checkTemporarySnapshotImageKeyProviderAttached(imageUuid)) {
                return getTemporaryImageKey(imageUuid);
            }

            String kpUuid = volumeEncryptedResourceKeyBackend.defaultKeyProviderUuid();
            if (StringUtils.isBlank(kpUuid)) {
                throw new OperationFailureException(operr(
                        "encrypted temporary image[uuid:%s] has no default key provider configured", imageUuid));
            }

            EncryptedResourceKeyManager.GetOrCreateResourceKeyContext ctx =
                    new EncryptedResourceKeyManager.GetOrCreateResourceKeyContext();
            ctx.setResourceUuid(imageUuid);
            ctx.setResourceType(IMAGE_RESOURCE_TYPE);
            ctx.setKeyProviderUuid(kpUuid);
            ctx.setPurpose("prepare-temporary-volume-backup-image-secret-material");

            // Unlike getTemporaryImageKey, this may create the key under the default provider.
            EncryptedResourceKeyManager.ResourceKeyResult result = encryptedResourceKeyManager.getOrCreateKeySync(ctx);
            if (result == null || StringUtils.isBlank(result.getDekBase64())) {
                throw new OperationFailureException(operr(
                        "key manager returned empty DEK for encrypted temporary image[uuid:%s]", imageUuid));
            }

            return result;
        } finally {
            lock.unlock();
        }
    }

    String findBackupUuidByImageUuid(String imageUuid) {
        // Lookup with metadata fallback; ensureDiskTemporaryImageKey uses the plain lookup below
        // instead.
        return imageStoreBackupStorageManager.findVolumeBackupUuidByImageUuidWithMetadataFallback(imageUuid);
    }

    private String findBackupUuidByImageUuidForBuildSpec(String imageUuid) {
        return imageStoreBackupStorageManager.findVolumeBackupUuidByImageUuid(imageUuid);
    }

    private String temporaryImageKeyLockName(String imageUuid) {
        // Both locked methods use this name, so a copy and a create for the same image serialize
        // against each other.
        return String.format("vbk-image-key-%s", imageUuid);
    }
}
