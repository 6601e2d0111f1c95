/*
 * Keeps encrypted-key reference rows (EncryptedResourceKeyRefVO) for volumes, snapshots, backups
 * and ImageVO-typed temporary snapshot images, each row keyed by the pair of resource type (the
 * entity's simple class name) and resource uuid. attachKeyProviderToVolume creates the first row
 * for a volume. The copy methods pass that row's provider, key version, KEK reference, wrapped DEK
 * and algorithm on to derived resources through copyKeyRef, or through one batched native insert
 * for many snapshots. The detach, check and find methods each touch one type/uuid pair, and every
 * read goes through findKeyRef.
 */
package org.fenlario.crypto.keyprovider;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import javax.persistence.Query;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.core.db.SQLBatch;
import org.fenlario.header.image.ImageVO;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO;
import org.fenlario.header.keyprovider.EncryptedResourceKeyRefVO_;
import org.fenlario.header.keyprovider.KeyProviderErrors;
import org.fenlario.header.keyprovider.KeyProviderGlobalConfig;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.storage.backup.VolumeBackupVO;
import org.fenlario.header.storage.snapshot.VolumeSnapshotVO;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.storage.encrypt.VolumeEncryptedResourceKeyBackend;
import org.fenlario.utils.Utils;
import org.fenlario.utils.logging.CLogger;

/**
 * The type string is always a simple class name, so every query here must use the same class for a
 * resource as the code that wrote its row, or the row will not be found.
 */
public class KeyProviderResourceKeyBackendVolume implements VolumeEncryptedResourceKeyBackend {
    private static final CLogger logger = Utils.getLogger(KeyProviderResourceKeyBackendVolume.class);

    /**
     * Used both to persist new ref entities and to get the EntityManager for the native batch
     * insert.
     */
    @Autowired
    private DatabaseFacade databaseFacade;
    @Autowired
    private KeyProviderAvailabilityChecker keyProviderAvailabilityChecker;

    /**
     * The check is idempotent for the same provider: with no ref and a null providerUuid,
     * Objects.equals(null, null) is true, so the call returns without persisting anything.
     */
    public void attachKeyProviderToVolume(String resourceUuid, String providerUuid) {
        EncryptedResourceKeyRefVO existing = findKeyRef(VolumeVO.class.getSimpleName(), resourceUuid);
        String existingProviderUuid = existing == null ? null : existing.getProviderUuid();
        if (Objects.equals(existingProviderUuid, providerUuid)) {
            logger.debug(String.format("The key provider[uuid:%s] is already attached to volume[uuid:%s], skip attach",
                    providerUuid, resourceUuid));
            return;
        }
        // A volume holds at most one provider through this method; attaching a different provider
        // fails until detachKeyProviderFromVolume removes the old ref.
        if (existingProviderUuid != null) {
            throw Platform.err(KeyProviderErrors.VOLUME_ALREADY_ATTACHED_KEY_PROVIDER,
                    "The key provider[uuid:%s] is already attached to volume[uuid:%s]",
                    existingProviderUuid, resourceUuid)
                    .withOpaque("exists.key.provider.uuid", existingProviderUuid)
                    .withOpaque("volume.uuid", resourceUuid)
                    .toException();
        }

        // Refuse early when the provider is not available.
        keyProviderAvailabilityChecker.ensureProviderAvailable(providerUuid);

        // The provider row is read only to copy its name into the ref, which is what lets refs be
        // matched by provider name as well as by uuid.
        KeyProviderVO provider = Q.New(KeyProviderVO.class)
                .eq(ResourceVO_.uuid, providerUuid)
                .find();
        if (provider == null) {
            throw Platform.operr("KeyProvider[uuid:%s] not found", providerUuid).toException();
        }

        // Persist the ref with an empty wrappedDek placeholder.
        EncryptedResourceKeyRefVO ref = new EncryptedResourceKeyRefVO();
        ref.setResourceType(VolumeVO.class.getSimpleName());
        ref.setResourceUuid(resourceUuid);
        ref.setProviderUuid(providerUuid);
        ref.setProviderName(provider.getName());
        // The wrapped DEK starts as an empty string, and keyVersion, kekRef and algorithm are not
        // set here, so the ref records only which provider owns the volume.
        ref.setWrappedDek("");
        databaseFacade.persist(ref);
    }

    /**
     * Deletes every row for this volume pair; when none exist it deletes nothing and raises no
     * error.
     */
    public void detachKeyProviderFromVolume(String resourceUuid) {
        SQL.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, VolumeVO.class.getSimpleName())
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, resourceUuid)
                .delete();
    }

    public void detachKeyProviderFromSnapshot(String resourceUuid) {
        SQL.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, VolumeSnapshotVO.class.getSimpleName())
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, resourceUuid)
                .delete();
    }

    /**
     * Same delete as for volumes, but the rows are typed with ImageVO's simple name.
     */
    @Override
    public void detachKeyProviderFromTemporarySnapshotImage(String imageUuid) {
        SQL.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, ImageVO.class.getSimpleName())
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, imageUuid)
                .delete();
    }

    @Override
    public void detachKeyProviderFromBackup(String resourceUuid) {
        SQL.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, VolumeBackupVO.class.getSimpleName())
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, resourceUuid)
                .delete();
    }

    /**
     * Only a count above zero counts as attached; a null count is treated as zero.
     */
    public boolean checkVolumeKeyProviderAttached(String resourceUuid) {
        Long count = Q.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, VolumeVO.class.getSimpleName())
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, resourceUuid)
                .count();
        return count != null && count > 0;
    }

    public boolean checkSnapshotKeyProviderAttached(String resourceUuid) {
        Long count = Q.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, VolumeSnapshotVO.class.getSimpleName())
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, resourceUuid)
                .count();
        return count != null && count > 0;
    }

    @Override
    public boolean checkTemporarySnapshotImageKeyProviderAttached(String imageUuid) {
        Long count = Q.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, ImageVO.class.getSimpleName())
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, imageUuid)
                .count();
        return count != null && count > 0;
    }

    @Override
    public boolean hasBackupKeyRef(String resourceUuid) {
        Long count = Q.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, VolumeBackupVO.class.getSimpleName())
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, resourceUuid)
                .count();
        return count != null && count > 0;
    }

    public void copyVolumeKeyRefToSnapshot(String volumeUuid, String snapshotUuid) {
        copyKeyRef(VolumeVO.class.getSimpleName(), volumeUuid, VolumeSnapshotVO.class.getSimpleName(), snapshotUuid);
    }

    /**
     * An empty or null set returns before the source lookup, so a volume with no ref is only
     * reported as an error when there are snapshots to copy to.
     */
    public void copyVolumeKeyRefToSnapshots(String volumeUuid, Set<String> snapshotUuids) {
        if (CollectionUtils.isEmpty(snapshotUuids)) {
            return;
        }

        EncryptedResourceKeyRefVO src = findKeyRef(VolumeVO.class.getSimpleName(), volumeUuid);
        if (src == null) {
            throw Platform.operr("encrypted key ref[type:%s, uuid:%s] not found",
                    VolumeVO.class.getSimpleName(), volumeUuid).toException();
        }

        // The LinkedHashSet removes duplicate uuids and fixes one iteration order, which both
        // loops below rely on so that placeholder resourceUuidN is bound to the same uuid it was
        // generated for.
        Set<String> dstUuids = new LinkedHashSet<String>(snapshotUuids);
        // The delete of old snapshot refs and the insert of new ones run inside one SQLBatch.
        new SQLBatch() {
            @Override
            protected void scripts() {
                // Existing snapshot refs for the target uuids are removed first so the insert
                // below cannot leave two rows for one snapshot.
                sql(EncryptedResourceKeyRefVO.class)
                        .eq(EncryptedResourceKeyRefVO_.resourceType, VolumeSnapshotVO.class.getSimpleName())
                        .in(EncryptedResourceKeyRefVO_.resourceUuid, dstUuids)
                        .delete();

                // One insert-select copies the source fields, which are bound once, into a row for
                // each uuid taken from a derived table of literals.
                StringBuilder sql = new StringBuilder("insert into EncryptedResourceKeyRefVO " +
                        "(resourceType, resourceUuid, providerUuid, providerName, keyVersion, kekRef, wrappedDek, algorithm) " +
                        "select :resourceType, dst.resourceUuid, :providerUuid, :providerName, :keyVersion, :kekRef, :wrappedDek, :algorithm from (");
                // For dstUuids {a, b, c} the loop appends "select :resourceUuid0 as resourceUuid
                // union all select :resourceUuid1 as resourceUuid union all select :resourceUuid2
                // as resourceUuid", and the insert then writes three rows.
                int i = 0;
                for (String s : dstUuids) {
                    if (i > 0) {
                        sql.append(" union all ");
                    }
                    sql.append(String.format("select :resourceUuid%s as resourceUuid", i));
                    ++i;
                }
                sql.append(") dst");

                Query query = databaseFacade.getEntityManager().createNativeQuery(sql.toString());
                query.setParameter("resourceType", VolumeSnapshotVO.class.getSimpleName());
                query.setParameter("providerUuid", src.getProviderUuid());
                query.setParameter("providerName", src.getProviderName());
                query.setParameter("keyVersion", src.getKeyVersion());
                query.setParameter("kekRef", src.getKekRef());
                query.setParameter("wrappedDek", src.getWrappedDek());
                query.setParameter("algorithm", src.getAlgorithm());
                // The counter restarts at zero so that the bound names match the ones generated in
                // the first loop.
                i = 0;
                for (String dstUuid : dstUuids) {
                    query.setParameter(String.format("resourceUuid%s", i++), dstUuid);
                }
                // The returned row count is not checked.
                query.executeUpdate();
            }
        }.execute();
    }

    /**
     * The source and target types set the direction; copyKeyRef replaces any ref the volume
     * already has.
     */
    public void copySnapshotKeyRefToVolume(String snapshotUuid, String volumeUuid) {
        copyKeyRef(VolumeSnapshotVO.class.getSimpleName(), snapshotUuid, VolumeVO.class.getSimpleName(), volumeUuid);
    }

    public void copyVolumeKeyRefToVolume(String srcVolumeUuid, String dstVolumeUuid) {
        copyKeyRef(VolumeVO.class.getSimpleName(), srcVolumeUuid, VolumeVO.class.getSimpleName(), dstVolumeUuid);
    }

    public void copySnapshotKeyRefToTemporarySnapshotImage(String snapshotUuid, String imageUuid) {
        copyKeyRef(VolumeSnapshotVO.class.getSimpleName(), snapshotUuid, ImageVO.class.getSimpleName(), imageUuid);
    }

    public void copyTemporarySnapshotImageKeyRefToVolume(String imageUuid, String volumeUuid) {
        copyKeyRef(ImageVO.class.getSimpleName(), imageUuid, VolumeVO.class.getSimpleName(), volumeUuid);
    }

    /**
     * Backup refs get their own resource type, so hasBackupKeyRef and detachKeyProviderFromBackup
     * see only rows written here.
     */
    @Override
    public void copyVolumeKeyRefToBackup(String volumeUuid, String backupUuid) {
        copyKeyRef(VolumeVO.class.getSimpleName(), volumeUuid, VolumeBackupVO.class.getSimpleName(), backupUuid);
    }

    @Override
    public void copyBackupKeyRefToTemporarySnapshotImage(String backupUuid, String imageUuid) {
        copyKeyRef(VolumeBackupVO.class.getSimpleName(), backupUuid, ImageVO.class.getSimpleName(), imageUuid);
    }

    public void copyBackupKeyRefToVolume(String backupUuid, String volumeUuid) {
        copyKeyRef(VolumeBackupVO.class.getSimpleName(), backupUuid, VolumeVO.class.getSimpleName(), volumeUuid);
    }

    /**
     * Only the exact "None" sentinel maps to null; any other stored value, including a blank one,
     * is returned as it is.
     */
    @Override
    public String defaultKeyProviderUuid() {
        String currentDefault = KeyProviderGlobalConfig.DEFAULT_KEY_PROVIDER_UUID.value();
        return "None".equals(currentDefault) ? null : currentDefault;
    }

    /**
     * Returns null when the volume has no ref row.
     */
    @Override
    public String findKeyProviderUuidByVolume(String volumeUuid) {
        EncryptedResourceKeyRefVO ref = findKeyRef(VolumeVO.class.getSimpleName(), volumeUuid);
        return ref == null ? null : ref.getProviderUuid();
    }

    public String findKeyProviderUuidBySnapshot(String snapshotUuid) {
        EncryptedResourceKeyRefVO ref = findKeyRef(VolumeSnapshotVO.class.getSimpleName(), snapshotUuid);
        return ref == null ? null : ref.getProviderUuid();
    }

    @Override
    public String findKeyProviderUuidByTemporarySnapshotImage(String imageUuid) {
        EncryptedResourceKeyRefVO ref = findKeyRef(ImageVO.class.getSimpleName(), imageUuid);
        return ref == null ? null : ref.getProviderUuid();
    }

    /**
     * Returns null when no ref exists, and otherwise the ref's keyVersion, which
     * attachKeyProviderToVolume does not set.
     */
    @Override
    public Integer findKeyVersionByVolume(String volumeUuid) {
        EncryptedResourceKeyRefVO ref = findKeyRef(VolumeVO.class.getSimpleName(), volumeUuid);
        return ref == null ? null : ref.getKeyVersion();
    }

    public Integer findKeyVersionBySnapshot(String snapshotUuid) {
        EncryptedResourceKeyRefVO ref = findKeyRef(VolumeSnapshotVO.class.getSimpleName(), snapshotUuid);
        return ref == null ? null : ref.getKeyVersion();
    }

    /**
     * The source is looked up before anything is deleted, so a missing source throws and leaves
     * any existing destination ref in place.
     */
    private void copyKeyRef(String srcResourceType, String srcResourceUuid, String dstResourceType, String dstResourceUuid) {
        EncryptedResourceKeyRefVO src = findKeyRef(srcResourceType, srcResourceUuid);
        if (src == null) {
            throw Platform.operr("encrypted key ref[type:%s, uuid:%s] not found", srcResourceType, srcResourceUuid).toException();
        }

        // Deleting the destination pair before persisting keeps one row per destination. For
        // example, copying snapshot s1 onto volume v2 that already has a ref removes v2's old row
        // and writes a copy of s1's.
        SQL.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, dstResourceType)
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, dstResourceUuid)
                .delete();

        // Every key field is copied from the source, so the destination is decrypted with the same
        // provider, key version and wrapped DEK as the source.
        EncryptedResourceKeyRefVO dst = new EncryptedResourceKeyRefVO();
        dst.setResourceType(dstResourceType);
        dst.setResourceUuid(dstResourceUuid);
        dst.setProviderUuid(src.getProviderUuid());
        dst.setProviderName(src.getProviderName());
        dst.setKeyVersion(src.getKeyVersion());
        dst.setKekRef(src.getKekRef());
        dst.setWrappedDek(src.getWrappedDek());
        dst.setAlgorithm(src.getAlgorithm());
        databaseFacade.persist(dst);
    }

    /**
     * Reads one row for the type/uuid pair, and returns null when none exists; every find,
     * check-by-copy and attach path depends on this lookup.
     */
    private EncryptedResourceKeyRefVO findKeyRef(String resourceType, String resourceUuid) {
        return Q.New(EncryptedResourceKeyRefVO.class)
                .eq(EncryptedResourceKeyRefVO_.resourceType, resourceType)
                .eq(EncryptedResourceKeyRefVO_.resourceUuid, resourceUuid)
                .find();
    }
}
