// Stand-in for the platform's image-cache inventory.
package org.fenlario.header.storage.primary;

public class ImageCacheInventory {
    private long id;
    private String primaryStorageUuid;
    private String installUrl;

    public static ImageCacheInventory valueOf(ImageCacheVO vo) {
        ImageCacheInventory inv = new ImageCacheInventory();
        inv.id = vo.getId();
        inv.primaryStorageUuid = vo.getPrimaryStorageUuid();
        inv.installUrl = vo.getInstallUrl();
        return inv;
    }

    public long getId() {
        return id;
    }

    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }

    public String getInstallUrl() {
        return installUrl;
    }
}
