// Stand-in for the platform's hooks called after an image cache is created and before one is used.
package org.fenlario.header.storage.primary;

import org.fenlario.header.core.Completion;

public interface AfterCreateImageCacheExtensionPoint {
    void saveEncryptAfterCreateImageCache(String hostUuid, ImageCacheInventory inventory, Completion completion);

    void checkEncryptImageCache(String hostUuid, ImageCacheInventory inventory, Completion completion);
}
