// Stand-in for the platform's request to check that an encrypted backup image can be downloaded to external primary storage.
package org.fenlario.header.storage.addon.primary;

import org.fenlario.header.message.NeedReplyMessage;

public class PrepareExternalPrimaryStorageEncryptedImageDownloadMsg extends NeedReplyMessage {
    private String primaryStorageType;
    private String imageUuid;
    private String backupStorageUuid;
    private String backupStorageInstallPath;

    public String getPrimaryStorageType() {
        return primaryStorageType;
    }

    public void setPrimaryStorageType(String primaryStorageType) {
        this.primaryStorageType = primaryStorageType;
    }

    public String getImageUuid() {
        return imageUuid;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }

    public String getBackupStorageUuid() {
        return backupStorageUuid;
    }

    public String getBackupStorageInstallPath() {
        return backupStorageInstallPath;
    }
}
