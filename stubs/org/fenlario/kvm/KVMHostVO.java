// Stand-in for the KVM module's host entity (login credentials kept in an encrypted column).
package org.fenlario.kvm;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.fenlario.header.core.encrypt.EncryptColumn;
import org.fenlario.header.host.HostVO;

@Entity
@Table
public class KVMHostVO extends HostVO {
    @Column
    @EncryptColumn
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
