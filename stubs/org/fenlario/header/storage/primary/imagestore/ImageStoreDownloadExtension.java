// Stand-in for the platform's extension of image-store downloads: a step after any download, and a Ceph download it may take over.
package org.fenlario.header.storage.primary.imagestore;

import org.fenlario.header.core.Completion;
import org.fenlario.header.storage.primary.imagestore.ceph.CephImageStoreDownloadContext;

public abstract class ImageStoreDownloadExtension {
    public abstract void afterDownload(ImageStoreDownloadContext context, Completion completion);

    public abstract boolean supports(CephImageStoreDownloadContext context);

    public abstract void download(CephImageStoreDownloadContext context, Completion completion);
}
