// Stand-in for the image-store backup storage module's lookups: images and volume backups by install path, KVM hosts, and backup metadata kept in memory.
package org.fenlario.storage.backup.imagestore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fenlario.core.db.Q;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.image.ImageBackupStorageRefVO;
import org.fenlario.header.image.ImageBackupStorageRefVO_;
import org.fenlario.header.storage.backup.VolumeBackupStorageRefVO;
import org.fenlario.header.storage.backup.VolumeBackupStorageRefVO_;
import org.fenlario.header.vo.ResourceVO_;
import org.fenlario.kvm.KVMHostVO;

import static org.fenlario.core.Platform.operr;

public class ImageStoreBackupStorageManager {
    // backup storage uuid + install path -> volume backup uuid, as written to the storage's metadata
    private final Map<String, String> metadata = new ConcurrentHashMap<>();

    private List<ImageBackupStorageRefVO> imageRefs(String imageUuid) {
        return Q.New(ImageBackupStorageRefVO.class).eq(ImageBackupStorageRefVO_.imageUuid, imageUuid).list();
    }

    public long countImageBackupStorageRefs(String imageUuid) {
        return Q.New(ImageBackupStorageRefVO.class).eq(ImageBackupStorageRefVO_.imageUuid, imageUuid).count();
    }

    public String findImageUuid(String backupStorageUuid, String installPath) {
        return Q.New(ImageBackupStorageRefVO.class).eq(ImageBackupStorageRefVO_.backupStorageUuid, backupStorageUuid)
                .eq(ImageBackupStorageRefVO_.installPath, installPath).select(ImageBackupStorageRefVO_.imageUuid).findValue();
    }

    public String findVolumeBackupUuid(String backupStorageUuid, String installPath) {
        return Q.New(VolumeBackupStorageRefVO.class).eq(VolumeBackupStorageRefVO_.backupStorageUuid, backupStorageUuid)
                .eq(VolumeBackupStorageRefVO_.installPath, installPath).select(VolumeBackupStorageRefVO_.volumeBackupUuid).findValue();
    }

    public String findVolumeBackupUuidByImageUuid(String imageUuid) {
        for (ImageBackupStorageRefVO ref : imageRefs(imageUuid)) {
            String backupUuid = findVolumeBackupUuid(ref.getBackupStorageUuid(), ref.getInstallPath());
            if (backupUuid != null) {
                return backupUuid;
            }
        }
        return null;
    }

    public String findVolumeBackupUuidByImageUuidWithMetadataFallback(String imageUuid) {
        String backupUuid = findVolumeBackupUuidByImageUuid(imageUuid);
        for (ImageBackupStorageRefVO ref : imageRefs(imageUuid)) {
            backupUuid = backupUuid != null ? backupUuid : metadata.get(ref.getBackupStorageUuid() + ":" + ref.getInstallPath());
        }
        return backupUuid;
    }

    public void refreshVolumeBackupMetadata(String backupUuid) {
        Q.New(VolumeBackupStorageRefVO.class).eq(VolumeBackupStorageRefVO_.volumeBackupUuid, backupUuid).list()
                .forEach(ref -> metadata.put(ref.getBackupStorageUuid() + ":" + ref.getInstallPath(), backupUuid));
    }

    public ErrorableValue<String> findConnectedKvmHost(String primaryStorageUuid, String what, String purpose) {
        String hostUuid = Q.New(KVMHostVO.class).select(ResourceVO_.uuid).limit(1).findValue();
        return hostUuid != null ? ErrorableValue.of(hostUuid)
                : ErrorableValue.ofErrorCode(operr("no connected KVM host of %s[uuid:%s] to %s", what, primaryStorageUuid, purpose));
    }
}
