/*
 * Hooks into taking a VM backup on a KVM host to add encryption key material for encrypted
 * volumes. Before the backup, it writes each backup record's encrypted flag from its volume and
 * builds one spec per volume. For encrypted volumes, it copies the volume's key ref onto the
 * backup. The specs are attached as an addon only when some volume is encrypted. The backup uuids
 * whose key refs were copied are kept in the context attributes, so the failure path and
 * rollbackTakeVmBackup both detach exactly those refs.
 */
package org.fenlario.crypto.volumebackup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.core.db.DatabaseFacade;
import org.fenlario.header.storage.backup.VolumeBackupVO;
import org.fenlario.header.storage.volume.backup.VmBackupKvmCommandExtensionContext;
import org.fenlario.header.storage.volume.backup.VmBackupKvmCommandExtensionPoint;
import org.fenlario.header.volume.VolumeVO;
import org.fenlario.storage.encrypt.VolumeEncryptedResourceKeyBackend;
import org.fenlario.storage.encrypt.VolumeEncryptedSecretHelper;
import org.fenlario.utils.CollectionUtils;

public class VolumeBackupEncryptionKvmCommandExtension implements VmBackupKvmCommandExtensionPoint {
    private static final String VOLUME_BACKUP_ENCRYPTION_ADDON = "VolumeBackupEncryption";
    /**
     * The attribute key is built from the class name, which keeps it apart from keys set by other
     * extensions on the same context.
     */
    private static final String COPIED_BACKUP_UUIDS =
            VolumeBackupEncryptionKvmCommandExtension.class.getName() + ".copiedBackupUuids";

    @Autowired
    private DatabaseFacade dbf;
    @Autowired
    private VolumeEncryptedResourceKeyBackend volumeEncryptedResourceKeyBackend;
    @Autowired
    private VolumeEncryptedSecretHelper volumeEncryptedSecretHelper;

    @Override
    public void beforeTakeVmBackup(VmBackupKvmCommandExtensionContext context) {
        // The set is stored in the context before any work, so a later rollback sees every uuid
        // copied, even after a partial failure.
        Set<String> copiedBackupUuids = new HashSet<String>();
        context.getAttributes().put(COPIED_BACKUP_UUIDS, copiedBackupUuids);
        try {
            // Runs before any key copying, so a volume without a backup record fails here with
            // nothing to undo.
            syncBackupRecords(context);

            List<BackupEncryptionSpec> specs = new ArrayList<BackupEncryptionSpec>();
            for (VolumeVO volume : context.getVolumes()) {
                Integer deviceId = context.getDeviceIds().get(volume.getUuid());
                if (deviceId == null) {
                    throw Platform.operr("device id for volume[uuid:%s] not found",
                            volume.getUuid()).toException();
                }
                BackupEncryptionSpec spec = makeBackupEncryptionSpec(volume, context.getHostUuid(), deviceId);
                specs.add(spec);
                // Unencrypted volumes still get a spec carrying their device id and encrypted
                // false, but no key is copied.
                if (!spec.isEncrypted()) {
                    continue;
                }

                VolumeBackupVO backup = context.getVolumeBackups().get(volume.getUuid());
                if (backup == null) {
                    throw Platform.operr("volume backup record for volume[uuid:%s] not found",
                            volume.getUuid()).toException();
                }
                volumeEncryptedResourceKeyBackend.copyVolumeKeyRefToBackup(volume.getUuid(), backup.getUuid());
                // Recorded only after the copy call returns, so a failed copy is not later
                // detached.
                copiedBackupUuids.add(backup.getUuid());
            }

            if (hasEncryptedBackup(specs)) {
                context.getAddons().put(VOLUME_BACKUP_ENCRYPTION_ADDON, new BackupEncryptionSpecAddon(specs));
                // Added only when at least one volume is encrypted, and only then is a file target
                // required. A VM with no encrypted volumes leaves the context unchanged apart from
                // the flags.
                context.setFileTargetRequired(true);
            }
        } catch (RuntimeException e) {
            // Undoes the key refs copied so far, then rethrows so the caller still sees the
            // failure.
            detachBackupKeyRefsByBackupUuids(copiedBackupUuids);
            throw e;
        }
    }

    @Override
    public void rollbackTakeVmBackup(VmBackupKvmCommandExtensionContext context) {
        Object attribute = context.getAttributes().get(COPIED_BACKUP_UUIDS);
        // A missing or non-collection attribute means the before step never ran, so there is
        // nothing to detach.
        if (!(attribute instanceof Collection<?>)) {
            return;
        }
        detachBackupKeyRefsByBackupUuids((Collection<?>) attribute);
    }

    /**
     * Sets every backup's encrypted flag from its volume and saves all records in one batch
     * update. A missing backup record for any volume throws before that update.
     */
    private void syncBackupRecords(VmBackupKvmCommandExtensionContext context) {
        List<VolumeBackupVO> backups = new ArrayList<VolumeBackupVO>();
        for (VolumeVO volume : context.getVolumes()) {
            VolumeBackupVO backup = context.getVolumeBackups().get(volume.getUuid());
            if (backup == null) {
                throw Platform.operr("volume backup record for volume[uuid:%s] not found",
                        volume.getUuid()).toException();
            }
            backup.setEncrypted(volume.isEncrypted());
            backups.add(backup);
        }
        dbf.updateCollection(backups);
    }

    /**
     * Builds the per-device spec. For encrypted volumes, it also fetches a DEK sealed for the
     * given host, the key provider uuid and the key version. All three must be present, otherwise
     * it throws.
     */
    private BackupEncryptionSpec makeBackupEncryptionSpec(VolumeVO volume, String hostUuid, int deviceId) {
        BackupEncryptionSpec spec = new BackupEncryptionSpec();
        spec.setDeviceId(deviceId);
        spec.setEncrypted(volume.isEncrypted());
        // The cipher is set to luks for every spec, including unencrypted ones.
        spec.setCipher("luks");

        if (!volume.isEncrypted()) {
            return spec;
        }

        String encryptedDek = volumeEncryptedSecretHelper.materializeAndSealVolumeDekForHost(hostUuid, volume.getUuid());
        String keyProviderUuid = volumeEncryptedResourceKeyBackend.findKeyProviderUuidByVolume(volume.getUuid());
        Integer keyVersion = volumeEncryptedResourceKeyBackend.findKeyVersionByVolume(volume.getUuid());
        if (StringUtils.isBlank(encryptedDek) || StringUtils.isBlank(keyProviderUuid) || keyVersion == null) {
            throw Platform.operr("failed to prepare encrypted backup key material for volume[uuid:%s]",
                    volume.getUuid()).toException();
        }

        spec.setEncryptedDek(encryptedDek);
        spec.setKeyProviderUuid(keyProviderUuid);
        spec.setKeyVersion(keyVersion);
        return spec;
    }

    private boolean hasEncryptedBackup(Collection<BackupEncryptionSpec> specs) {
        // A null collection or null entries count as not encrypted.
        return specs != null && specs.stream()
                .anyMatch(spec -> spec != null && spec.isEncrypted());
    }

    /**
     * Only non-blank String entries are detached, since the collection read back from attributes
     * is untyped.
     */
    private void detachBackupKeyRefsByBackupUuids(Collection<?> backupUuids) {
        if (CollectionUtils.isEmpty(backupUuids)) {
            return;
        }

        backupUuids.stream()
                .filter(String.class::isInstance)
                .map(String.class::cast)
                .filter(StringUtils::isNotBlank)
                .forEach(volumeEncryptedResourceKeyBackend::detachKeyProviderFromBackup);
    }

    /**
     * One entry per volume in the addon, matched by device id; the key fields stay null when
     * encrypted is false.
     */
    public static class BackupEncryptionSpec implements Serializable {
        private int deviceId;
        private boolean encrypted;
        private String cipher;
        private String encryptedDek;
        private String keyProviderUuid;
        private Integer keyVersion;

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public boolean isEncrypted() {
            return encrypted;
        }

        public void setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
        }

        public String getCipher() {
            return cipher;
        }

        public void setCipher(String cipher) {
            this.cipher = cipher;
        }

        public String getEncryptedDek() {
            return encryptedDek;
        }

        public void setEncryptedDek(String encryptedDek) {
            this.encryptedDek = encryptedDek;
        }

        public String getKeyProviderUuid() {
            return keyProviderUuid;
        }

        public void setKeyProviderUuid(String keyProviderUuid) {
            this.keyProviderUuid = keyProviderUuid;
        }

        public Integer getKeyVersion() {
            return keyVersion;
        }

        public void setKeyVersion(Integer keyVersion) {
            this.keyVersion = keyVersion;
        }
    }

    /**
     * Wraps the spec list stored under the addon key; the empty constructor allows building it
     * first and filling it through setSpecs.
     */
    public static class BackupEncryptionSpecAddon implements Serializable {
        private List<BackupEncryptionSpec> specs;

        public BackupEncryptionSpecAddon() {
        }

        public BackupEncryptionSpecAddon(List<BackupEncryptionSpec> specs) {
            this.specs = specs;
        }

        public List<BackupEncryptionSpec> getSpecs() {
            return specs;
        }

        public void setSpecs(List<BackupEncryptionSpec> specs) {
            this.specs = specs;
        }
    }
}
