// Stand-in for the Ceph module's primary-storage monitor entity (its SSH password kept in an encrypted column).
package org.fenlario.storage.ceph.primary;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.fenlario.header.core.encrypt.EncryptColumn;
import org.fenlario.header.vo.ResourceVO;

@Entity
@Table
public class CephPrimaryStorageMonVO extends ResourceVO {
    @Column
    @EncryptColumn
    private String sshPassword;

    public void setSshPassword(String sshPassword) {
        this.sshPassword = sshPassword;
    }
}
