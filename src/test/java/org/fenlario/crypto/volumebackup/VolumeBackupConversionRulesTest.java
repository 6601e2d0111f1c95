/*
 * Checks the rules that plan the encryption conversion of volume backups, and the committer that
 * saves the result. leavesOf turns a volume's backups into conversion leaves, and
 * buildConversionGroups splits them per backup storage for a target encrypted state.
 * applyConversionResult maps an agent response onto a group, and the committer repoints storage
 * refs in the database. Each test uses fresh volume UUIDs, so backups from other tests never join
 * its chains.
 */
package org.fenlario.crypto.volumebackup;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.fenlario.boot.ApiCaller;
import org.fenlario.core.Platform;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.storage.backup.VolumeBackupStatus;
import org.fenlario.header.storage.backup.VolumeBackupStorageRefVO;
import org.fenlario.header.storage.backup.VolumeBackupVO;
import org.fenlario.header.volume.VolumeBackupEncryptionConversionCommitter;
import org.fenlario.header.volume.VolumeBackupEncryptionConversionResult;
import org.fenlario.storage.backup.VolumeBackupKvmCommands;
import org.fenlario.utils.gson.JSONObjectUtil;

import static org.fenlario.crypto.volumebackup.VolumeBackupEncryptionConversionHelper.*;
import static org.junit.jupiter.api.Assertions.*;

class VolumeBackupConversionRulesTest extends VolumeBackupTestBase {
    /**
     * Runs the same lookup-then-build pair that every test here uses.
     */
    static List<BackupConversionLeaf> leavesOf(String volumeUuid) {
        return buildBackupLeaves(findBackups(volumeUuid));
    }

    @Test
    void onlyChainsNeedingConversionAreGroupedPerStorageAndImageBitsAreKept() {
        String volume = volume(true).getUuid();
        String root = "/" + volume;
        // The backup arguments are volume, encrypted flag, storage, install path and status; the
        // paths /c1 and /c2 under the volume name two chains.
        backup(volume, false, "bs-1", root + "/c1/a", VolumeBackupStatus.Ready);
        backup(volume, false, "bs-2", root + "/c1/b", VolumeBackupStatus.Deleted);
        backup(volume, true, "bs-1", root + "/c2/c", VolumeBackupStatus.Ready);
        imageRef(Platform.getUuid(), "bs-1", root + "/c1/a");

        // Target encrypted: only the two plain c1 backups need conversion, and since they sit on
        // two storages they form two groups. The already-encrypted c2 is left out.
        Map<String, BackupConversionGroup> byStorage = buildConversionGroups(leavesOf(volume), true).stream()
                .collect(Collectors.toMap(g -> g.backupStorageUuid, g -> g));
        assertEquals(2, byStorage.size());
        assertEquals(Collections.singletonList(root + "/c1/a"), byStorage.get("bs-1").leafInstallPaths);
        // The bs-1 leaf, whose path an image still references, keeps its old file (deleteOld
        // false), while the unreferenced bs-2 leaf may delete it.
        assertFalse(byStorage.get("bs-1").leaves.get(0).deleteOld);
        assertTrue(byStorage.get("bs-2").leaves.get(0).deleteOld);
        // Each storage gets its own target chain name.
        assertNotEquals(byStorage.get("bs-1").targetChainName, byStorage.get("bs-2").targetChainName);
        // Target plain: only the encrypted c2 backup needs conversion, giving a single group.
        List<BackupConversionGroup> groups = buildConversionGroups(leavesOf(volume), false);
        assertEquals(Collections.singletonList(root + "/c2/c"), groups.get(0).leafInstallPaths);
        assertEquals(1, groups.size());
    }

    @Test
    void unusableRefsConflictingOwnersAndDuplicateNewPathsAreRefused() {
        String volume = Platform.getUuid();
        // A backup still in Creating status makes building leaves fail outright.
        backup(volume, false, "bs", "/" + volume + "/c/a", VolumeBackupStatus.Creating);
        assertThrows(OperationFailureException.class, () -> leavesOf(volume));

        String shared = Platform.getUuid();
        // Two backups of one volume at the same path on the same storage give conflicting owners,
        // so grouping must fail.
        backup(shared, false, "bs", "/" + shared + "/c/same", VolumeBackupStatus.Ready);
        backup(shared, false, "bs", "/" + shared + "/c/same", VolumeBackupStatus.Ready);
        assertThrows(OperationFailureException.class, () -> buildConversionGroups(leavesOf(shared), true));

        String chain = Platform.getUuid();
        // x and y share the chain /r/c, so they form one group; the response below maps both to
        // /r/n/x and must be refused.
        backup(chain, false, "bs", "/r/c/x", VolumeBackupStatus.Ready);
        backup(chain, false, "bs", "/r/c/y", VolumeBackupStatus.Ready);
        BackupConversionGroup group = buildConversionGroups(leavesOf(chain), true).get(0);
        assertThrows(OperationFailureException.class, () -> applyConversionResult(group, JSONObjectUtil.toObject(
                "{\"success\":true,\"installPaths\":{\"/r/c/x\":\"/r/n/x\",\"/r/c/y\":\"/r/n/x\"}}",
                VolumeBackupKvmCommands.ConvertVolumeBackupResponse.class)));
    }

    @Test
    void committerRefusesStaleRefAndSavesTheRepoint() {
        VolumeBackupVO backup = backup(volume(true).getUuid(), true, "bs", "/r/c/old", VolumeBackupStatus.Ready);
        VolumeBackupStorageRefVO ref = backup.getBackupStorageRefs().iterator().next();
        VolumeBackupEncryptionConversionResult.RefRepoint repoint = new VolumeBackupEncryptionConversionResult.RefRepoint();
        repoint.setRefId(ref.getId());
        repoint.setBackupUuid(backup.getUuid());
        repoint.setBackupStorageUuid("bs");
        // The stored path is /r/c/old, so this stale old path must make the commit fail. The
        // asserts after it show that neither the encrypted flag nor the install path was written.
        repoint.setOldInstallPath("/r/c/moved");
        repoint.setNewInstallPath("/r/n/new");
        VolumeBackupEncryptionConversionResult result = new VolumeBackupEncryptionConversionResult();
        result.setRefsToRepoint(Collections.singletonList(repoint));
        result.setConvertedBackupUuids(Collections.singletonList(backup.getUuid()));
        VolumeBackupEncryptionConversionCommitter committer = ApiCaller.bean(VolumeBackupEncryptionConversionCommitter.class);

        assertThrows(OperationFailureException.class, () -> committer.commitVolumeBackupEncryptionConversion(result));
        assertTrue(dbf.findByUuid(backup.getUuid(), VolumeBackupVO.class).isEncrypted());
        assertEquals("/r/c/old", dbf.findById(ref.getId(), VolumeBackupStorageRefVO.class).getInstallPath());

        // With the matching old path the repoint is saved, the converted backup is marked
        // unencrypted and the backend drops its key ref.
        repoint.setOldInstallPath("/r/c/old");
        committer.commitVolumeBackupEncryptionConversion(result);
        assertEquals("/r/n/new", dbf.findById(ref.getId(), VolumeBackupStorageRefVO.class).getInstallPath());
        assertFalse(dbf.findByUuid(backup.getUuid(), VolumeBackupVO.class).isEncrypted());
        assertFalse(backend.hasBackupKeyRef(backup.getUuid()));
    }
}
