// Stand-in for the platform's host inventory.
package org.fenlario.header.host;

public class HostInventory {
    private String uuid;
    private String name;
    private String managementIp;

    public static HostInventory valueOf(HostVO vo) {
        HostInventory inv = new HostInventory();
        inv.uuid = vo.getUuid();
        inv.name = vo.getName();
        inv.managementIp = vo.getManagementIp();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getManagementIp() {
        return managementIp;
    }
}
