// Stand-in for the platform's backend of encrypted-volume key refs, implemented by a key provider module.
package org.fenlario.storage.encrypt;

public interface VolumeEncryptedResourceKeyBackend {
    boolean hasBackupKeyRef(String backupUuid);

    boolean checkTemporarySnapshotImageKeyProviderAttached(String imageUuid);

    String findKeyProviderUuidByTemporarySnapshotImage(String imageUuid);

    void copyBackupKeyRefToTemporarySnapshotImage(String backupUuid, String imageUuid);

    String defaultKeyProviderUuid();

    void detachKeyProviderFromTemporarySnapshotImage(String imageUuid);

    void copyVolumeKeyRefToBackup(String volumeUuid, String backupUuid);

    void detachKeyProviderFromBackup(String backupUuid);

    String findKeyProviderUuidByVolume(String volumeUuid);

    Integer findKeyVersionByVolume(String volumeUuid);
}
