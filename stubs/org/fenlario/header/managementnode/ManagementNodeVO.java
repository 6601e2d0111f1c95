// Stand-in for the platform's management node row (the start writes the row of this node).
package org.fenlario.header.managementnode;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ManagementNodeVO {
    @Id
    private String uuid;
    private String hostName;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
