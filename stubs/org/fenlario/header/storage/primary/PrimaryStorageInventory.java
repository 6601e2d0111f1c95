// Stand-in for the platform's primary-storage inventory.
package org.fenlario.header.storage.primary;

public class PrimaryStorageInventory {
    private String uuid;

    public static PrimaryStorageInventory valueOf(PrimaryStorageVO vo) {
        PrimaryStorageInventory inv = new PrimaryStorageInventory();
        inv.copy(vo);
        return inv;
    }

    protected void copy(PrimaryStorageVO vo) {
        uuid = vo.getUuid();
    }

    public String getUuid() {
        return uuid;
    }
}
