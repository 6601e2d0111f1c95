// Stand-in for the platform's host columns shared by its entity subclasses.
package org.fenlario.header.host;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.fenlario.header.vo.ResourceVO;

@MappedSuperclass
public class HostAO extends ResourceVO {
    @Column
    private String managementIp;

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }
}
