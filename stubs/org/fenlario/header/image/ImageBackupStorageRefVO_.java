// Stand-in for the platform's ImageBackupStorageRefVO static metamodel (filled by Hibernate at start).
package org.fenlario.header.image;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ImageBackupStorageRefVO.class)
public class ImageBackupStorageRefVO_ {
    public static volatile SingularAttribute<ImageBackupStorageRefVO, String> imageUuid;
    public static volatile SingularAttribute<ImageBackupStorageRefVO, String> backupStorageUuid;
    public static volatile SingularAttribute<ImageBackupStorageRefVO, String> installPath;
}
