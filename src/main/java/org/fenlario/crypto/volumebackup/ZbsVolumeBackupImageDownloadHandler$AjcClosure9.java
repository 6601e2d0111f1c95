/*
 * Lets AspectJ around advice proceed into the handler's cleanupImageStoreNbdChain body. It takes
 * the same five slots as the downloadToEncryptedTarget closure: handler, download message, image
 * store NBD URI, completion and join point. It forwards them to
 * cleanupImageStoreNbdChain_aroundBody8.
 */
package org.fenlario.crypto.volumebackup;

public class ZbsVolumeBackupImageDownloadHandler$AjcClosure9 extends org.aspectj.runtime.internal.AroundClosure {
public ZbsVolumeBackupImageDownloadHandler$AjcClosure9(Object[] args) {
        super(args);
        
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler ajc$this = (org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler)(state[0]);
        org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg msg = (org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg)(state[1]);
        // Slots are read by fixed position, so the array must follow that exact order; a wrong
        // type fails with ClassCastException.
        java.lang.String imageStoreNbdUri = (java.lang.String)(state[2]);
        org.fenlario.header.core.Completion completion = (org.fenlario.header.core.Completion)(state[3]);
        org.aspectj.lang.JoinPoint ajc$thisJoinPoint = (org.aspectj.lang.JoinPoint)(state[4]);
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler.cleanupImageStoreNbdChain_aroundBody8(ajc$this, msg, imageStoreNbdUri, completion, ajc$thisJoinPoint);
        // Run always returns null.
        return null;
    }
}
