// Stand-in for the image-store backup storage's request to export an image chain over NBD.
package org.fenlario.storage.backup.imagestore;

import org.fenlario.header.message.NeedReplyMessage;

public class ExportImageNbdChainMsg extends NeedReplyMessage {
    private String backupStorageUuid;
    private String imageUuid;

    public String getBackupStorageUuid() {
        return backupStorageUuid;
    }

    public void setBackupStorageUuid(String backupStorageUuid) {
        this.backupStorageUuid = backupStorageUuid;
    }

    public String getImageUuid() {
        return imageUuid;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }
}
