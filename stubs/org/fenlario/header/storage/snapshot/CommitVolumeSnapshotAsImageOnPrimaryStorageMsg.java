// Stand-in for the platform's request to commit a snapshot into an image on primary storage.
package org.fenlario.header.storage.snapshot;

import org.fenlario.header.message.NeedReplyMessage;

public class CommitVolumeSnapshotAsImageOnPrimaryStorageMsg extends NeedReplyMessage {
    private String snapshotUuid;
    private String imageUuid;
    private Boolean encrypted;

    public String getSnapshotUuid() {
        return snapshotUuid;
    }

    public void setSnapshotUuid(String snapshotUuid) {
        this.snapshotUuid = snapshotUuid;
    }

    public String getImageUuid() {
        return imageUuid;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }
}
