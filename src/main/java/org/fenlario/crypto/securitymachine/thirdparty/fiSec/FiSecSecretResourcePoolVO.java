/*
 * Stores the key number of a FiSec pool in a subtype table whose uuid primary key joins it to the
 * common pool row.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.securitymachine.SecretResourcePoolVO;

@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class FiSecSecretResourcePoolVO extends SecretResourcePoolVO {
    @Column
    private String keyNum;

    public FiSecSecretResourcePoolVO() {
    }

    /**
     * Turns an existing base pool record into this subtype so it can be saved as one; keyNum stays
     * null until it is set.
     */
    public FiSecSecretResourcePoolVO(SecretResourcePoolVO vo) {
        super(vo);
    }

    public String getKeyNum() {
        return keyNum;
    }

    public void setKeyNum(String keyNum) {
        this.keyNum = keyNum;
    }
}
