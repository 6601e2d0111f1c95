// Stand-in for the platform's VolumeBackupVO static metamodel (filled by Hibernate at start).
package org.fenlario.header.storage.backup;

import java.sql.Timestamp;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;
import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(VolumeBackupVO.class)
public class VolumeBackupVO_ extends ResourceVO_ {
    public static volatile SingularAttribute<VolumeBackupVO, Boolean> encrypted;
    public static volatile SingularAttribute<VolumeBackupVO, Timestamp> createDate;
    public static volatile SingularAttribute<VolumeBackupVO, String> volumeUuid;
    public static volatile SingularAttribute<VolumeBackupVO, VolumeBackupStatus> status;
}
