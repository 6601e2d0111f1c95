// Stand-in for the platform's volume-snapshot inventory.
package org.fenlario.header.storage.snapshot;

import java.sql.Timestamp;

public class VolumeSnapshotInventory {
    private String uuid;
    private String primaryStorageUuid;
    private String primaryStorageInstallPath;
    private Boolean encrypted;
    private Timestamp keyLastOpDate;

    public static VolumeSnapshotInventory valueOf(VolumeSnapshotVO vo) {
        VolumeSnapshotInventory inv = new VolumeSnapshotInventory();
        inv.uuid = vo.getUuid();
        inv.primaryStorageUuid = vo.getPrimaryStorageUuid();
        inv.primaryStorageInstallPath = vo.getPrimaryStorageInstallPath();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }

    public String getPrimaryStorageInstallPath() {
        return primaryStorageInstallPath;
    }

    public void setPrimaryStorageInstallPath(String primaryStorageInstallPath) {
        this.primaryStorageInstallPath = primaryStorageInstallPath;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    public Timestamp getKeyLastOpDate() {
        return keyLastOpDate;
    }

    public void setKeyLastOpDate(Timestamp keyLastOpDate) {
        this.keyLastOpDate = keyLastOpDate;
    }
}
