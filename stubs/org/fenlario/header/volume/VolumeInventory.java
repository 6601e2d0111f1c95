// Stand-in for the platform's volume inventory.
package org.fenlario.header.volume;

public class VolumeInventory {
    private String uuid;
    private Boolean encrypted;
    private String primaryStorageUuid;

    public static VolumeInventory valueOf(VolumeVO vo) {
        VolumeInventory inv = new VolumeInventory();
        inv.uuid = vo.getUuid();
        inv.encrypted = vo.isEncrypted();
        inv.primaryStorageUuid = vo.getPrimaryStorageUuid();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }
}
