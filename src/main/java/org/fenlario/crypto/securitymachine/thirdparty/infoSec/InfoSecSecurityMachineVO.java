/*
 * Stores the port and password of an InfoSec machine in a subtype table joined by uuid to the
 * common machine row.
 */
package org.fenlario.crypto.securitymachine.thirdparty.infoSec;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.securitymachine.SecurityMachineVO;

@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class InfoSecSecurityMachineVO extends SecurityMachineVO {
    @Column
    private Integer port;

    /**
     * Holds the value set from the add or update message and is passed as the third argument of
     * client.connect on each connection check.
     */
    @Column
    private String password;

    public InfoSecSecurityMachineVO() {
    }

    public InfoSecSecurityMachineVO(SecurityMachineVO vo) {
        super(vo);
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
