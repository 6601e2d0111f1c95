// Stand-in for the platform's volume backup entity.
package org.fenlario.header.storage.backup;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import org.fenlario.header.vo.ResourceVO;

@Entity
@Table
public class VolumeBackupVO extends ResourceVO {
    @Column
    private Boolean encrypted;
    @Column
    private Timestamp createDate;
    @Column
    private String volumeUuid;
    @Column
    @Enumerated(EnumType.STRING)
    private VolumeBackupStatus status;
    @OneToMany(fetch = FetchType.EAGER)
    @JoinColumn(name = "volumeBackupUuid", insertable = false, updatable = false)
    private Set<VolumeBackupStorageRefVO> backupStorageRefs = new HashSet<>();

    public boolean isEncrypted() {
        return Boolean.TRUE.equals(encrypted);
    }

    public void setVolumeUuid(String volumeUuid) {
        this.volumeUuid = volumeUuid;
    }

    public void setStatus(VolumeBackupStatus status) {
        this.status = status;
    }

    public Set<VolumeBackupStorageRefVO> getBackupStorageRefs() {
        return backupStorageRefs;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }
}
