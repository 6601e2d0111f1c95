/*
 * Bundles the inputs of one volume's backup conversion: the target encryption flag, the
 * per-backup-storage groups, the leaves to update, the host UUID and the encrypted DEK, all fixed
 * at construction. completedGroups is the one list the context creates itself, and it starts empty
 * so that finished groups are tracked apart from groups.
 */
package org.fenlario.crypto.volumebackup;

import java.util.ArrayList;
import java.util.List;

/**
 * State of one backup conversion of a volume.
 */
class BackupConversionContext {
    final String volumeUuid;
    final boolean targetEncrypted;
    final List<BackupConversionGroup> groups;
    final List<BackupConversionLeaf> leavesToUpdate;
    final String hostUuid;
    final String encryptedDek;
    final List<BackupConversionGroup> completedGroups = new ArrayList<>();

    BackupConversionContext(String volumeUuid, boolean targetEncrypted, List<BackupConversionGroup> groups,
                            List<BackupConversionLeaf> leavesToUpdate, String hostUuid, String encryptedDek) {
        this.volumeUuid = volumeUuid;
        this.targetEncrypted = targetEncrypted;
        this.groups = groups;
        this.leavesToUpdate = leavesToUpdate;
        this.hostUuid = hostUuid;
        this.encryptedDek = encryptedDek;
    }
}
