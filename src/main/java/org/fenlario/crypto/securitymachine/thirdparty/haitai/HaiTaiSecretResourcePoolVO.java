/*
 * JPA entity that stores the HaiTai connection settings (management IP, port and realm) in its own
 * table, joined to the base pool row by the shared uuid primary key.
 */
package org.fenlario.crypto.securitymachine.thirdparty.haitai;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.securitymachine.SecretResourcePoolVO;

@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class HaiTaiSecretResourcePoolVO extends SecretResourcePoolVO {
    @Column
    private String managementIp;

    @Column
    private Integer port;

    @Column
    private String realm;

    public HaiTaiSecretResourcePoolVO() {
    }

    /**
     * Copies the generic pool fields through the parent constructor; the HaiTai columns stay null
     * until the factory sets them.
     */
    public HaiTaiSecretResourcePoolVO(SecretResourcePoolVO vo) {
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

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }
}
