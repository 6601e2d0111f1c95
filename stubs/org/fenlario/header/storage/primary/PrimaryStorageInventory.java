// Stand-in for the platform's primary-storage inventory.
package org.fenlario.header.storage.primary;

public class PrimaryStorageInventory {
    private String uuid;
    private String name;
    private String type;

    public static PrimaryStorageInventory valueOf(PrimaryStorageVO vo) {
        PrimaryStorageInventory inv = new PrimaryStorageInventory();
        inv.copy(vo);
        return inv;
    }

    protected void copy(PrimaryStorageVO vo) {
        uuid = vo.getUuid();
        name = vo.getName();
        type = vo.getType();
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
