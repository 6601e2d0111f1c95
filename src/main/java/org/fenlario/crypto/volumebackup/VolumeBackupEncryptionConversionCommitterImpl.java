/*
 * Applies the outcome of a volume backup encryption conversion to the database and to key
 * bindings. Each storage ref is first repointed to its converted install path, but only if it
 * still matches its old id, backup, storage and path. Converted backups then get their encrypted
 * flag set, and the volume's key reference is copied onto them or their provider is detached,
 * depending on the target state. Placeholder backup records are deleted last. A blank new path or
 * a changed ref throws mid-loop, and refs already updated earlier in that loop are not reverted
 * here.
 */
package org.fenlario.crypto.volumebackup;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.header.storage.backup.VolumeBackupStorageRefVO;
import org.fenlario.header.storage.backup.VolumeBackupStorageRefVO_;
import org.fenlario.header.storage.backup.VolumeBackupVO;
import org.fenlario.header.storage.backup.VolumeBackupVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.header.volume.VolumeBackupEncryptionConversionCommitter;
import org.fenlario.header.volume.VolumeBackupEncryptionConversionResult;
import org.fenlario.storage.encrypt.VolumeEncryptedResourceKeyBackend;

import static org.fenlario.core.Platform.operr;

public class VolumeBackupEncryptionConversionCommitterImpl implements VolumeBackupEncryptionConversionCommitter {
    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private VolumeEncryptedResourceKeyBackend volumeEncryptedResourceKeyBackend;

    @Override
    public boolean isAvailable() {
        // Always reports this committer as usable.
        return true;
    }

    @Override
    public void commitVolumeBackupEncryptionConversion(VolumeBackupEncryptionConversionResult result) {
        if (result == null) {
            return;
        }

        for (VolumeBackupEncryptionConversionResult.RefRepoint ref : result.getRefsToRepoint()) {
            if (StringUtils.isBlank(ref.getNewInstallPath())) {
                // Checked before the ref is queried, so a missing converted path aborts the commit
                // without touching this ref.
                throw operr("missing converted installPath for backup ref[id:%s, backupStorageUuid:%s, oldInstallPath:%s]",
                        ref.getRefId(), ref.getBackupStorageUuid(), ref.getOldInstallPath()).toException();
            }

            // Matching on all four columns acts as an optimistic check. If another operation moved
            // the ref's install path, find returns null and the next branch throws.
            VolumeBackupStorageRefVO current = Q.New(VolumeBackupStorageRefVO.class)
                    .eq(VolumeBackupStorageRefVO_.id, ref.getRefId())
                    .eq(VolumeBackupStorageRefVO_.volumeBackupUuid, ref.getBackupUuid())
                    .eq(VolumeBackupStorageRefVO_.backupStorageUuid, ref.getBackupStorageUuid())
                    .eq(VolumeBackupStorageRefVO_.installPath, ref.getOldInstallPath())
                    .find();
            if (current == null) {
                throw operr("backup ref changed during encryption conversion[id:%s, backupStorageUuid:%s, oldInstallPath:%s]",
                        ref.getRefId(), ref.getBackupStorageUuid(), ref.getOldInstallPath()).toException();
            }
            current.setInstallPath(ref.getNewInstallPath());
            dbf.update(current);
        }

        // The LinkedHashSet drops duplicate UUIDs and keeps their order, so each backup gets one
        // flag update and one key copy or detach.
        Set<String> backupUuids = new LinkedHashSet<>(result.getConvertedBackupUuids());
        if (!backupUuids.isEmpty()) {
            // A single bulk update sets every converted backup to the target state; it is skipped
            // when the set is empty.
            SQL.New(VolumeBackupVO.class)
                    .in(ResourceVO_.uuid, backupUuids)
                    .set(VolumeBackupVO_.encrypted, result.isTargetEncrypted())
                    .update();
        }

        // Key bindings follow the flag update, and all converted backups move the same way: each
        // gets a copy of the volume's key reference when encrypting, and its provider detached
        // when decrypting.
        backupUuids.forEach(backupUuid -> {
            if (result.isTargetEncrypted()) {
                volumeEncryptedResourceKeyBackend.copyVolumeKeyRefToBackup(result.getVolumeUuid(), backupUuid);
            } else {
                volumeEncryptedResourceKeyBackend.detachKeyProviderFromBackup(backupUuid);
            }
        });

        for (String placeholderBackupUuid : result.getPlaceholderBackupUuids()) {
            // Blank placeholder entries are skipped, and placeholders are removed only after all
            // refs and keys are settled.
            if (StringUtils.isNotBlank(placeholderBackupUuid)) {
                dbf.removeByPrimaryKey(placeholderBackupUuid, VolumeBackupVO.class);
            }
        }
    }
}
