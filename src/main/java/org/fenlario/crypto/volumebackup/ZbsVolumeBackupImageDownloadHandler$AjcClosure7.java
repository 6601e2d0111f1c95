/*
 * Lets AspectJ around advice proceed into the handler's exportImageStoreNbdChain body. The
 * constructor stores a four-slot state array, and run recovers the handler, download message,
 * callback and join point, then calls exportImageStoreNbdChain_aroundBody6 with them.
 */
package org.fenlario.crypto.volumebackup;

public class ZbsVolumeBackupImageDownloadHandler$AjcClosure7 extends org.aspectj.runtime.internal.AroundClosure {
public ZbsVolumeBackupImageDownloadHandler$AjcClosure7(Object[] args) {
        super(args);
        
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler ajc$this = (org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler)(state[0]);
        org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg msg = (org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg)(state[1]);
        // The callback is a raw ReturnValueCompletion, so the type of value it will receive is not
        // checked here.
        org.fenlario.header.core.ReturnValueCompletion callback = (org.fenlario.header.core.ReturnValueCompletion)(state[2]);
        org.aspectj.lang.JoinPoint ajc$thisJoinPoint = (org.aspectj.lang.JoinPoint)(state[3]);
        // The args parameter of run is ignored; only the stored state array feeds this call.
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler.exportImageStoreNbdChain_aroundBody6(ajc$this, msg, callback, ajc$thisJoinPoint);
        return null;
    }
}
