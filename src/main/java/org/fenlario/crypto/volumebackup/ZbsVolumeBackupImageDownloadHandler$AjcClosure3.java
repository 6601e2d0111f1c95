/*
 * Lets AspectJ around advice resume the handle overload that takes a
 * DownloadExternalPrimaryStorageEncryptedImageMsg. Run unpacks the handler, message and join point
 * and calls handle_aroundBody2.
 */
package org.fenlario.crypto.volumebackup;

public class ZbsVolumeBackupImageDownloadHandler$AjcClosure3 extends org.aspectj.runtime.internal.AroundClosure {
public ZbsVolumeBackupImageDownloadHandler$AjcClosure3(Object[] args) {
        super(args);
        
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler ajc$this = (org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler)(state[0]);
        // The message type in slot 1 is what separates this closure from the one for the prepare
        // message; a prepare message placed here would fail this cast.
        org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg msg = (org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg)(state[1]);
        org.aspectj.lang.JoinPoint ajc$thisJoinPoint = (org.aspectj.lang.JoinPoint)(state[2]);
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler.handle_aroundBody2(ajc$this, msg, ajc$thisJoinPoint);
        return null;
    }
}
