// Stand-in for the Ceph module's backup-storage monitor entity (its SSH password kept in an encrypted column).
package org.fenlario.storage.ceph.backup;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.fenlario.header.core.encrypt.EncryptColumn;
import org.fenlario.header.vo.ResourceVO;

@Entity
@Table
public class CephBackupStorageMonVO extends ResourceVO {
    @Column
    @EncryptColumn
    private String sshPassword;

    public void setSshPassword(String sshPassword) {
        this.sshPassword = sshPassword;
    }
}
