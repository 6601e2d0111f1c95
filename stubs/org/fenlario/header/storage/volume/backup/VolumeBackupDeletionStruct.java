// Stand-in for the platform's cascade context element naming a volume backup being deleted.
package org.fenlario.header.storage.volume.backup;

public class VolumeBackupDeletionStruct {
    private String volumeBackupUuid;

    public String getVolumeBackupUuid() {
        return volumeBackupUuid;
    }

    public void setVolumeBackupUuid(String volumeBackupUuid) {
        this.volumeBackupUuid = volumeBackupUuid;
    }
}
