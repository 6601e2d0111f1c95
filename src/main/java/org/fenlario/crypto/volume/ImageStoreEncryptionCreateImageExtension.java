/*
 * Attaches an encryption addon to the request built when a volume snapshot is committed as an
 * image on primary storage. Only addAddon does any work: for an encrypted
 * CommitVolumeSnapshotAsImageOnPrimaryStorageMsg, it asks the snapshot encryption helper for an
 * encrypted DEK tied to the host, snapshot and image. It then stores that DEK in the caller's data
 * map under a fixed key. The other create-image hooks do nothing, and no image description is
 * supplied.
 */
package org.fenlario.crypto.volume;

import java.io.Serializable;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.header.image.CreateImageExtensionPoint;
import org.fenlario.header.image.ImageInventory;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.Message;
import org.fenlario.header.storage.snapshot.CommitVolumeSnapshotAsImageOnPrimaryStorageMsg;
import org.fenlario.storage.encrypt.VolumeSnapshotEncryptionHelper;

public class ImageStoreEncryptionCreateImageExtension implements CreateImageExtensionPoint {
    /**
     * Key under which the addon goes into the data map; whatever reads the map must look it up by
     * the same string.
     */
    private static final String IMAGE_STORE_ENCRYPTION_ADDON = "ImageStoreEncryption";

    @Autowired
    private VolumeSnapshotEncryptionHelper snapshotEncryptionHelper;

    @Override
    public void beforeCreateImage(ImageInventory image, String backupStorageUuid, String primaryStorageUuid) {
    }

    @Override
    public void beforeSyncImage(ImageInventory image, String backupStorageUuid) {
    }

    @Override
    public String getImageDescription(ImageInventory image) {
        return null;
    }

    @Override
    public void addAddon(Message msg, String hostUuid, Map<String, Object> data) {
        if (!(msg instanceof CommitVolumeSnapshotAsImageOnPrimaryStorageMsg)) {
            return;
        }

        CommitVolumeSnapshotAsImageOnPrimaryStorageMsg cmsg = (CommitVolumeSnapshotAsImageOnPrimaryStorageMsg) msg;
        // Boolean.TRUE.equals treats a null encrypted flag as unencrypted, so no DEK is prepared
        // and the map is left unchanged.
        if (!Boolean.TRUE.equals(cmsg.getEncrypted())) {
            return;
        }

        String encryptedDek = snapshotEncryptionHelper.prepareTemporarySnapshotImageEncryptedDek(hostUuid, cmsg.getSnapshotUuid(), cmsg.getImageUuid(), true);
        data.put(IMAGE_STORE_ENCRYPTION_ADDON, new ImageStoreEncryptionAddon(encryptedDek));
    }

    public static class ImageStoreEncryptionAddon implements Serializable {
        @NoLogging
        private String encryptedDek;

        public ImageStoreEncryptionAddon() {
        }

        public ImageStoreEncryptionAddon(String encryptedDek) {
            this.encryptedDek = encryptedDek;
        }

        public String getEncryptedDek() {
            return encryptedDek;
        }

        public void setEncryptedDek(String encryptedDek) {
            this.encryptedDek = encryptedDek;
        }
    }
}
