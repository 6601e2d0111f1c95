// Stand-in for the platform's image-creation hooks.
package org.fenlario.header.image;

import java.util.Map;

import org.fenlario.header.message.Message;

public interface CreateImageExtensionPoint {
    void beforeCreateImage(ImageInventory image, String backupStorageUuid, String primaryStorageUuid);

    void beforeSyncImage(ImageInventory image, String backupStorageUuid);

    String getImageDescription(ImageInventory image);

    void addAddon(Message msg, String hostUuid, Map<String, Object> data);
}
