// Stand-in for the platform's account row (uuid and its encrypted, integrity-signed password).
package org.fenlario.header.identity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.fenlario.header.core.encrypt.EncryptColumn;

@Entity
@Table
public class AccountVO {
    @Id
    @Column
    private String uuid;
    @Column
    @EncryptColumn
    private String password;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
