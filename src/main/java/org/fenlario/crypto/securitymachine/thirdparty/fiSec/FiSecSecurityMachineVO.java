/*
 * Stores the port of a FiSec machine in a subtype table joined by uuid to the common machine row.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import org.fenlario.header.securitymachine.SecurityMachineVO;

@Entity
@Table
@PrimaryKeyJoinColumn(name = "uuid", referencedColumnName = "uuid")
public class FiSecSecurityMachineVO extends SecurityMachineVO {
    @Column
    private Integer port;

    public FiSecSecurityMachineVO() {
    }

    /**
     * The factory uses this to turn the generic machine record into a FiSec entity before it sets
     * the port and saves the row.
     */
    public FiSecSecurityMachineVO(SecurityMachineVO vo) {
        super(vo);
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
