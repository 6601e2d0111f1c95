/*
 * JPA entity for SanSec security machines, a subclass table joined on uuid to the base security
 * machine table that adds port and password columns.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.securitymachine.SecurityMachineVO;

@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class SanSecSecurityMachineVO extends SecurityMachineVO {
    /**
     * Integer, so a row may hold no port.
     */
    @Column
    private Integer port;

    /**
     * Kept as given in a plain string column; nothing in this class transforms it.
     */
    @Column
    private String password;

    /**
     * No-argument constructor for JPA loading.
     */
    public SanSecSecurityMachineVO() {
    }

    /**
     * Starts from a generic VO's fields; port and password are set afterwards.
     */
    public SanSecSecurityMachineVO(SecurityMachineVO vo) {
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
