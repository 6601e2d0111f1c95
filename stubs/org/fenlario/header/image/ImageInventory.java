// Stand-in for the platform's image inventory.
package org.fenlario.header.image;

public class ImageInventory {
    private String uuid;

    public static ImageInventory valueOf(ImageVO vo) {
        ImageInventory inv = new ImageInventory();
        inv.uuid = vo.getUuid();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }
}
