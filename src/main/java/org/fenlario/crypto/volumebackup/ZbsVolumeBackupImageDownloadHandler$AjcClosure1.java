/*
 * Lets AspectJ around advice on the handler's handle method for a
 * PrepareExternalPrimaryStorageEncryptedImageDownloadMsg resume the original body: the constructor
 * keeps the state array, and run unpacks it and calls handle_aroundBody0 with those values.
 */
package org.fenlario.crypto.volumebackup;

public class ZbsVolumeBackupImageDownloadHandler$AjcClosure1 extends org.aspectj.runtime.internal.AroundClosure {
public ZbsVolumeBackupImageDownloadHandler$AjcClosure1(Object[] args) {
        super(args);
        
    }
    public Object run(Object[] args) {
        // Values come from the array given to the constructor, and run's own args parameter is
        // ignored; slot 0 must hold the handler, slot 1 the message and slot 2 the join point, or
        // a cast fails with ClassCastException.
        Object[] state = super.state;
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler ajc$this = (org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler)(state[0]);
        org.fenlario.header.storage.addon.primary.PrepareExternalPrimaryStorageEncryptedImageDownloadMsg msg = (org.fenlario.header.storage.addon.primary.PrepareExternalPrimaryStorageEncryptedImageDownloadMsg)(state[1]);
        org.aspectj.lang.JoinPoint ajc$thisJoinPoint = (org.aspectj.lang.JoinPoint)(state[2]);
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler.handle_aroundBody0(ajc$this, msg, ajc$thisJoinPoint);
        return null;
    }
}
