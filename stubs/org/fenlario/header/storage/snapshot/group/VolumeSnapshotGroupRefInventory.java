// Stand-in for the platform's snapshot-group member inventory.
package org.fenlario.header.storage.snapshot.group;

public class VolumeSnapshotGroupRefInventory {
    private String volumeSnapshotUuid;
    private String volumeSnapshotInstallPath;

    public String getVolumeSnapshotUuid() {
        return volumeSnapshotUuid;
    }

    public void setVolumeSnapshotUuid(String volumeSnapshotUuid) {
        this.volumeSnapshotUuid = volumeSnapshotUuid;
    }

    public String getVolumeSnapshotInstallPath() {
        return volumeSnapshotInstallPath;
    }

    public void setVolumeSnapshotInstallPath(String volumeSnapshotInstallPath) {
        this.volumeSnapshotInstallPath = volumeSnapshotInstallPath;
    }
}
