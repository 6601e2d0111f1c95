/*
 * After an image is expunged from a backup storage, counts its remaining image-store backup
 * storage refs and, once none remain, detaches the key provider from the temporary snapshot image.
 * The other hooks are empty, so key state survives the earlier expunge stages and failed expunges.
 */
package org.fenlario.crypto.volumebackup;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.image.ExpungeImageExtensionPoint;
import org.fenlario.header.image.ImageInventory;
import org.fenlario.storage.backup.imagestore.ImageStoreBackupStorageManager;
import org.fenlario.storage.encrypt.VolumeEncryptedResourceKeyBackend;

/**
 * Remove temporary snapshot-image key state after the last image facet disappears.
 */
public class BackupImageKeyCleanupExtension implements ExpungeImageExtensionPoint {
    @Autowired
    private VolumeEncryptedResourceKeyBackend volumeEncryptedResourceKeyBackend;

    @Autowired
    private ImageStoreBackupStorageManager imageStoreBackupStorageManager;

    @Override
    public void preExpungeImage(ImageInventory img) {
    }

    @Override
    public void beforeExpungeImage(ImageInventory img) {
        // Keep the key model until this image no longer has any backup-storage facet.
    }

    @Override
    public void afterExpungeImage(ImageInventory img, String backupStorageUuid) {
        if (img == null || img.getUuid() == null) {
            return;
        }

        // The count runs after each expunge, so an image on two backup storages keeps its key
        // until the second is removed: the count goes 1, then 0.
        long remaining = imageStoreBackupStorageManager.countImageBackupStorageRefs(img.getUuid());
        if (remaining == 0) {
            volumeEncryptedResourceKeyBackend.detachKeyProviderFromTemporarySnapshotImage(img.getUuid());
        }
    }

    @Override
    public void failedToExpungeImage(ImageInventory img, ErrorCode reason) {
    }
}
