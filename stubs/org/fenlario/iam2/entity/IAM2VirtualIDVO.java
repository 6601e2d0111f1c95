// Stand-in for the IAM2 module's virtual-ID entity (its password kept in an encrypted column).
package org.fenlario.iam2.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.fenlario.header.core.encrypt.EncryptColumn;
import org.fenlario.header.vo.ResourceVO;

@Entity
@Table
public class IAM2VirtualIDVO extends ResourceVO {
    @Column
    @EncryptColumn
    private String password;

    public void setPassword(String password) {
        this.password = password;
    }
}
