// Stand-in for the platform's extension point around expunging an image from a backup storage.
package org.fenlario.header.image;

import org.fenlario.header.errorcode.ErrorCode;

public interface ExpungeImageExtensionPoint {
    void preExpungeImage(ImageInventory img);

    void beforeExpungeImage(ImageInventory img);

    void afterExpungeImage(ImageInventory img, String backupStorageUuid);

    void failedToExpungeImage(ImageInventory img, ErrorCode reason);
}
