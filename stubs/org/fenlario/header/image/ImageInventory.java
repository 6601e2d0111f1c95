// Stand-in for the platform's image inventory.
package org.fenlario.header.image;

public class ImageInventory {
    private String uuid;
    private String name;
    private String url;

    public static ImageInventory valueOf(ImageVO vo) {
        ImageInventory inv = new ImageInventory();
        inv.uuid = vo.getUuid();
        inv.name = vo.getName();
        inv.url = vo.getUrl();
        return inv;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
