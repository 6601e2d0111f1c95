// Stand-in for the platform's management node row (the start writes the row of this node).
package org.fenlario.header.managementnode;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ManagementNodeVO {
    @Id
    private String uuid;
    private String hostName;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
