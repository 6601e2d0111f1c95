package org.fenlario.crypto.volumebackup;

import org.apache.commons.lang.StringUtils;
import org.fenlario.header.storage.backup.VolumeBackupStorageRefVO;
import org.fenlario.header.storage.backup.VolumeBackupVO;

/**
 * Old and new install paths of one leaf backup on a backup storage.
 */
class BackupConversionLeaf {
    final String backupUuid;
    final boolean sourceEncrypted;
    final long refId;
    final String backupStorageUuid;
    final String oldInstallPath;
    /**
     * deleteOld and newInstallPath are not set by the constructor and are filled in later.
     */
    boolean deleteOld;
    String newInstallPath;

    /**
     * Capture one leaf backup together with its backup storage ref.
     */
    BackupConversionLeaf(VolumeBackupVO backup, VolumeBackupStorageRefVO ref) {
        this.backupUuid = backup.getUuid();
        this.sourceEncrypted = backup.isEncrypted();
        // With a null ref, refId is 0 and the storage uuid and path are null, so hasRef returns
        // false.
        this.refId = ref == null ? 0 : ref.getId();
        this.backupStorageUuid = ref == null ? null : ref.getBackupStorageUuid();
        this.oldInstallPath = ref == null ? null : ref.getInstallPath();
    }

    /**
     * Whether this leaf has a usable backup storage ref.
     */
    boolean hasRef() {
        // A non-positive id, or a blank storage uuid or path, counts as no usable ref.
        return refId > 0 && StringUtils.isNotBlank(backupStorageUuid) && StringUtils.isNotBlank(oldInstallPath);
    }
}
