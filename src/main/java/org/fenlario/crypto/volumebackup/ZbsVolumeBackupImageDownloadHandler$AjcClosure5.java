/*
 * Lets AspectJ around advice proceed into the handler's downloadToEncryptedTarget body. The
 * constructor stores a five-slot state array, and run casts the slots back to the handler,
 * download message, image store NBD URI, completion and join point, then calls
 * downloadToEncryptedTarget_aroundBody4.
 */
package org.fenlario.crypto.volumebackup;

public class ZbsVolumeBackupImageDownloadHandler$AjcClosure5 extends org.aspectj.runtime.internal.AroundClosure {
public ZbsVolumeBackupImageDownloadHandler$AjcClosure5(Object[] args) {
        super(args);
        
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler ajc$this = (org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler)(state[0]);
        org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg msg = (org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg)(state[1]);
        // The URI arrives as a plain String, so run does not check its format.
        java.lang.String imageStoreNbdUri = (java.lang.String)(state[2]);
        org.fenlario.header.core.Completion completion = (org.fenlario.header.core.Completion)(state[3]);
        org.aspectj.lang.JoinPoint ajc$thisJoinPoint = (org.aspectj.lang.JoinPoint)(state[4]);
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler.downloadToEncryptedTarget_aroundBody4(ajc$this, msg, imageStoreNbdUri, completion, ajc$thisJoinPoint);
        // Run always returns null; any outcome must reach the caller through the completion.
        return null;
    }
}
