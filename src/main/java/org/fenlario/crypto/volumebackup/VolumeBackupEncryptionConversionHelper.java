/*
 * Turns the backups of one volume into conversion work for re-encrypting or decrypting their
 * stored copies, then turns the outcome into a result record. The steps run in order. First the
 * volume's Ready or Deleted backups are loaded and split into one leaf per backup storage ref. The
 * leaves are then grouped into chains keyed by backup storage and chain name, keeping only chains
 * that need a change. Once a conversion response arrives, its new paths are checked and copied
 * onto the leaves. Finally the leaves and groups are collected into a result holding ref repoints,
 * placeholder backups and old bits to delete.
 */
package org.fenlario.crypto.volumebackup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.header.image.ImageBackupStorageRefVO;
import org.fenlario.header.image.ImageBackupStorageRefVO_;
import org.fenlario.header.storage.backup.VolumeBackupStatus;
import org.fenlario.header.storage.backup.VolumeBackupStorageRefVO;
import org.fenlario.header.storage.backup.VolumeBackupVO;
import org.fenlario.header.storage.backup.VolumeBackupVO_;
import org.fenlario.header.volume.VolumeBackupEncryptionConversionResult;
import org.fenlario.storage.backup.VolumeBackupKvmCommands;
import org.fenlario.storage.backup.VolumeBackupUtils;
import org.fenlario.utils.CollectionUtils;

final class VolumeBackupEncryptionConversionHelper {
    /**
     * Used both to select backups and to check each storage ref, so a ref in any other status
     * makes the whole leaf build fail.
     */
    private static final List<VolumeBackupStatus> BACKUP_CHAIN_STATUSES = Arrays.asList(
            VolumeBackupStatus.Ready,
            VolumeBackupStatus.Deleted);

    static boolean isBackupChainStatus(VolumeBackupStatus status) {
        return BACKUP_CHAIN_STATUSES.contains(status);
    }

    /**
     * Returns all backups of the volume whose status is Ready or Deleted; other statuses never
     * reach the conversion.
     */
    static List<VolumeBackupVO> findBackups(String volumeUuid) {
        return Q.New(VolumeBackupVO.class)
                .eq(VolumeBackupVO_.volumeUuid, volumeUuid)
                .in(VolumeBackupVO_.status, BACKUP_CHAIN_STATUSES)
                .list();
    }

    /**
     * Builds one leaf per storage ref, plus one ref-less leaf for a backup that has no refs. A
     * single ref that is null, not Ready or Deleted, or blank in storage uuid or install path
     * aborts the whole build. Nothing partial is returned in that case.
     */
    static List<BackupConversionLeaf> buildBackupLeaves(List<VolumeBackupVO> backups) {
        List<BackupConversionLeaf> leaves = new ArrayList<BackupConversionLeaf>();
        for (VolumeBackupVO backup : backups) {
            if (CollectionUtils.isEmpty(backup.getBackupStorageRefs())) {
                leaves.add(new BackupConversionLeaf(backup, null));
                continue;
            }

            for (VolumeBackupStorageRefVO ref : backup.getBackupStorageRefs()) {
                if (ref == null
                        || !isBackupChainStatus(ref.getStatus())
                        || StringUtils.isBlank(ref.getBackupStorageUuid())
                        || StringUtils.isBlank(ref.getInstallPath())) {
                    throw Platform.operr("backup[uuid:%s] has a storage ref that cannot be converted",
                            backup.getUuid()).toException();
                }
                leaves.add(new BackupConversionLeaf(backup, ref));
            }
        }
        return leaves;
    }

    /**
     * Groups leaves by backup storage uuid and then by chain name taken from the install path.
     * Each chain list keeps its leaves in first-seen order, and chains are returned in the order
     * they were first met.
     */
    static List<BackupConversionGroup> buildConversionGroups(List<BackupConversionLeaf> leaves, boolean targetEncrypted) {
        Map<String, Map<String, List<BackupConversionLeaf>>> groupedLeaves = new LinkedHashMap<String, Map<String, List<BackupConversionLeaf>>>();
        List<List<BackupConversionLeaf>> chains = new ArrayList<List<BackupConversionLeaf>>();

        for (BackupConversionLeaf leaf : leaves) {
            // Ref-less leaves have no storage or path, so they belong to no chain and are never
            // sent for conversion.
            if (!leaf.hasRef()) {
                continue;
            }

            Map<String, List<BackupConversionLeaf>> chainMap = groupedLeaves.computeIfAbsent(
                    leaf.backupStorageUuid, ignored -> new LinkedHashMap<String, List<BackupConversionLeaf>>());
            String chainName = VolumeBackupUtils.getBackupChainName(leaf.oldInstallPath);
            List<BackupConversionLeaf> chainLeaves = chainMap.get(chainName);
            if (chainLeaves == null) {
                chainLeaves = new ArrayList<BackupConversionLeaf>();
                chainMap.put(chainName, chainLeaves);
                // The same list object goes into both maps, so leaves added later through chainMap
                // also appear in chains.
                chains.add(chainLeaves);
            }
            chainLeaves.add(leaf);
        }

        // A chain is kept if at least one leaf's encryption differs from the target. For example,
        // with target encrypted, a chain of leaves (false, true) is kept, while (true, true) is
        // dropped.
        return chains.stream()
                .filter(chain -> chain.stream().anyMatch(leaf -> leaf.sourceEncrypted ^ targetEncrypted))
                .map(chain -> buildConversionGroup(chain.get(0).backupStorageUuid, chain))
                .collect(Collectors.toList());
    }

    private static BackupConversionGroup buildConversionGroup(String backupStorageUuid, List<BackupConversionLeaf> chainLeaves) {
        BackupConversionGroup group = new BackupConversionGroup();
        group.backupStorageUuid = backupStorageUuid;
        // Each converted chain gets a fresh random name, so its new files never share a chain name
        // with the old ones.
        group.targetChainName = Platform.getUuid();
        // Leaves are ordered by ascending ref id, and leafInstallPaths and deletion bits follow
        // that order.
        group.leaves = chainLeaves.stream()
                .sorted((left, right) -> Long.compare(left.refId, right.refId))
                .collect(Collectors.toList());

        Map<String, BackupConversionLeaf> ownerByPath = new LinkedHashMap<String, BackupConversionLeaf>();
        for (BackupConversionLeaf leaf : group.leaves) {
            // The same path may appear twice only for the same ref, backup and encryption state.
            // For example, refs 5 and 7 both pointing at one path throw.
            BackupConversionLeaf old = ownerByPath.putIfAbsent(leaf.oldInstallPath, leaf);
            if (old != null && (old.refId != leaf.refId
                    || !Objects.equals(old.backupUuid, leaf.backupUuid)
                    || old.sourceEncrypted != leaf.sourceEncrypted)) {
                throw Platform.operr("conflicting backup ownership for backupStorage[uuid:%s], installPath[%s]",
                        backupStorageUuid, leaf.oldInstallPath).toException();
            }
        }

        // Holds distinct old paths in ref-id order, with the first owner winning.
        group.leafInstallPaths = new ArrayList<String>(ownerByPath.keySet());
        // Collects the paths in this group that image records also reference on the same backup
        // storage.
        Set<String> imageReferencedPaths = new LinkedHashSet<String>(Q.New(ImageBackupStorageRefVO.class)
                .eq(ImageBackupStorageRefVO_.backupStorageUuid, backupStorageUuid)
                .in(ImageBackupStorageRefVO_.installPath, group.leafInstallPaths)
                .select(ImageBackupStorageRefVO_.installPath)
                .listValues());
        for (BackupConversionLeaf leaf : group.leaves) {
            // Old bits are marked for deletion only when no image record on this storage still
            // points at them.
            leaf.deleteOld = !imageReferencedPaths.contains(leaf.oldInstallPath);
        }
        return group;
    }

    /**
     * Copies each leaf's new path from the response map, which is keyed by old install path. A
     * missing map, a blank value, or two leaves getting the same new path throws. Leaves set
     * before the throw keep their new values.
     */
    static void applyConversionResult(BackupConversionGroup group,
                                      VolumeBackupKvmCommands.ConvertVolumeBackupResponse rsp) {
        Map<String, String> installPaths = rsp.getInstallPaths();
        if (installPaths == null) {
            throw Platform.operr("backup conversion returned no installPaths").toException();
        }

        Set<String> uniqueNew = new LinkedHashSet<String>();
        for (BackupConversionLeaf leaf : group.leaves) {
            String newInstallPath = installPaths.get(leaf.oldInstallPath);
            // The set catches reuse across the group. For example, old paths a and b both mapped
            // to x fail when b is processed.
            if (StringUtils.isBlank(newInstallPath) || !uniqueNew.add(newInstallPath)) {
                throw Platform.operr("backup conversion returned empty or duplicate new installPath for oldInstallPath[%s]",
                        leaf.oldInstallPath).toException();
            }
            leaf.newInstallPath = newInstallPath;
        }
    }

    /**
     * Builds the result from the context. Every leaf in leavesToUpdate names its backup as
     * converted, each leaf with a ref becomes a repoint that must have a new path, and
     * placeholders come only from completed groups.
     */
    static VolumeBackupEncryptionConversionResult buildResult(BackupConversionContext context) {
        VolumeBackupEncryptionConversionResult result = new VolumeBackupEncryptionConversionResult();
        result.setVolumeUuid(context.volumeUuid);
        result.setTargetEncrypted(context.targetEncrypted);

        List<VolumeBackupEncryptionConversionResult.RefRepoint> refs = new ArrayList<VolumeBackupEncryptionConversionResult.RefRepoint>();
        Set<String> convertedBackupUuids = new LinkedHashSet<String>();
        for (BackupConversionLeaf leaf : context.leavesToUpdate) {
            // Added before the ref check, so backups with no storage refs are still reported as
            // converted.
            convertedBackupUuids.add(leaf.backupUuid);
            if (!leaf.hasRef()) {
                continue;
            }
            // A ref leaf without a new path fails the whole result instead of repointing to a
            // blank path.
            if (StringUtils.isBlank(leaf.newInstallPath)) {
                throw Platform.operr("missing converted installPath for backup ref[id:%s, backupStorageUuid:%s, oldInstallPath:%s]",
                        leaf.refId, leaf.backupStorageUuid, leaf.oldInstallPath).toException();
            }
            VolumeBackupEncryptionConversionResult.RefRepoint ref = new VolumeBackupEncryptionConversionResult.RefRepoint();
            ref.setRefId(leaf.refId);
            ref.setBackupUuid(leaf.backupUuid);
            ref.setBackupStorageUuid(leaf.backupStorageUuid);
            ref.setOldInstallPath(leaf.oldInstallPath);
            ref.setNewInstallPath(leaf.newInstallPath);
            ref.setSourceEncrypted(leaf.sourceEncrypted);
            refs.add(ref);
        }

        result.setRefsToRepoint(refs);
        result.setConvertedBackupUuids(new ArrayList<String>(convertedBackupUuids));
        // Groups without a placeholder backup uuid contribute nothing.
        List<String> placeholderBackupUuids = context.completedGroups.stream()
                .map(group -> group.placeholderBackupUuid)
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toList());
        result.setPlaceholderBackupUuids(placeholderBackupUuids);
        // Takes all groups, not just completed ones. Leaves that never got a new path are filtered
        // out inside.
        result.setDeleteOldBits(buildDeleteOldBits(context.groups));
        return result;
    }

    /**
     * Lists old paths to delete, at most once per backup storage and path. A leaf is skipped when
     * it is kept for images, has no new path yet, or its path was already listed on that storage.
     */
    private static List<VolumeBackupEncryptionConversionResult.DeleteBits> buildDeleteOldBits(
            List<BackupConversionGroup> groups) {
        List<VolumeBackupEncryptionConversionResult.DeleteBits> bitsList = new ArrayList<VolumeBackupEncryptionConversionResult.DeleteBits>();
        Map<String, Set<String>> seenInstallPaths = new LinkedHashMap<String, Set<String>>();
        for (BackupConversionGroup group : groups) {
            Set<String> seen = seenInstallPaths.computeIfAbsent(
                    group.backupStorageUuid, ignored -> new LinkedHashSet<String>());
            for (BackupConversionLeaf leaf : group.leaves) {
                if (!leaf.deleteOld
                        || StringUtils.isBlank(leaf.newInstallPath)
                        || !seen.add(leaf.oldInstallPath)) {
                    continue;
                }
                VolumeBackupEncryptionConversionResult.DeleteBits bits = new VolumeBackupEncryptionConversionResult.DeleteBits();
                bits.setBackupStorageUuid(group.backupStorageUuid);
                bits.setInstallPath(leaf.oldInstallPath);
                bitsList.add(bits);
            }
        }
        return bitsList;
    }

}
