// Stand-in for the platform's volume-snapshot columns shared by its entity subclasses.
package org.fenlario.header.storage.snapshot;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.fenlario.header.vo.ResourceVO;

@MappedSuperclass
public class VolumeSnapshotAO extends ResourceVO {
    @Column
    private String primaryStorageUuid;
    @Column
    private String primaryStorageInstallPath;
    @Column
    private Boolean encrypted;
    @Column
    private Timestamp createDate;

    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }

    public void setPrimaryStorageUuid(String primaryStorageUuid) {
        this.primaryStorageUuid = primaryStorageUuid;
    }

    public String getPrimaryStorageInstallPath() {
        return primaryStorageInstallPath;
    }

    public void setPrimaryStorageInstallPath(String primaryStorageInstallPath) {
        this.primaryStorageInstallPath = primaryStorageInstallPath;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }
}
