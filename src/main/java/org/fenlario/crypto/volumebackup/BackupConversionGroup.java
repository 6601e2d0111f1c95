package org.fenlario.crypto.volumebackup;

import java.util.List;

import org.fenlario.core.Platform;

/**
 * Leaves on one backup storage that are converted as one task.
 */
class BackupConversionGroup {
    /**
     * Each group gets a fresh task uuid when it is created.
     */
    final String taskUuid = Platform.getUuid();
    String backupStorageUuid;
    String targetChainName;
    List<BackupConversionLeaf> leaves;
    List<String> leafInstallPaths;
    String placeholderBackupUuid;
}
