// Stand-in for the platform's management node inventory.
package org.fenlario.header.managementnode;

public class ManagementNodeInventory {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
