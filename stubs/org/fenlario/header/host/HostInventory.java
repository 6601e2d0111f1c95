// Stand-in for the platform's host inventory.
package org.fenlario.header.host;

public class HostInventory {
    private String uuid;

    public static HostInventory valueOf(HostVO vo) {
        HostInventory inv = new HostInventory();
        inv.uuid = vo.getUuid();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }
}
