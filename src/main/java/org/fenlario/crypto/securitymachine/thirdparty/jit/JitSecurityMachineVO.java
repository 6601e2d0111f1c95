/*
 * JPA entity for Jit security machines, a subclass table joined to the base security machine table
 * on uuid that adds a port column.
 */
package org.fenlario.crypto.securitymachine.thirdparty.jit;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.securitymachine.SecurityMachineVO;

@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class JitSecurityMachineVO extends SecurityMachineVO {
    @Column
    private Integer port;

    /**
     * No-argument constructor for JPA loading.
     */
    public JitSecurityMachineVO() {
    }

    /**
     * Starts from a generic VO's fields; the factory then sets the port.
     */
    public JitSecurityMachineVO(SecurityMachineVO vo) {
        super(vo);
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
