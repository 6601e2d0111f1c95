/*
 * Database entity for a KoAl pool that stores its address, port and key in its own table. It is
 * joined to the parent pool table on the shared uuid column.
 */
package org.fenlario.crypto.securitymachine.thirdparty.koal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.securitymachine.SecretResourcePoolVO;

@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class KoAlSecretResourcePoolVO extends SecretResourcePoolVO {
    @Column
    private String managementIp;
    @Column
    private Integer port;
    @Column
    private String secretKey;

    public KoAlSecretResourcePoolVO() {
    }

    /**
     * Copy constructor used by the factory, so a new KoAl row starts from an existing base pool
     * record.
     */
    public KoAlSecretResourcePoolVO(SecretResourcePoolVO vo) {
        super(vo);
    }

    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
