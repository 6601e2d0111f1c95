// Stand-in for the storage-device module's iSCSI server entity (its CHAP password kept in an encrypted column).
package org.fenlario.storage.device.iscsi;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.fenlario.header.core.encrypt.EncryptColumn;
import org.fenlario.header.vo.ResourceVO;

@Entity
@Table
public class IscsiServerVO extends ResourceVO {
    @Column
    @EncryptColumn
    private String chapUserPassword;

    public void setChapUserPassword(String chapUserPassword) {
        this.chapUserPassword = chapUserPassword;
    }
}
