// Stand-in for the platform's VolumeBackupStorageRefVO static metamodel (filled by Hibernate at start).
package org.fenlario.header.storage.backup;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(VolumeBackupStorageRefVO.class)
public class VolumeBackupStorageRefVO_ {
    public static volatile SingularAttribute<VolumeBackupStorageRefVO, Long> id;
    public static volatile SingularAttribute<VolumeBackupStorageRefVO, String> volumeBackupUuid;
    public static volatile SingularAttribute<VolumeBackupStorageRefVO, String> backupStorageUuid;
    public static volatile SingularAttribute<VolumeBackupStorageRefVO, String> installPath;
}
