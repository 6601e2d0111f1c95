/*
 * Carries the arguments of the handler's httpCallToKvmHost through AspectJ around advice. The
 * constructor stores a seven-slot state array, and run reads each slot back and invokes
 * httpCallToKvmHost_aroundBody12 with them.
 */
package org.fenlario.crypto.volumebackup;

public class ZbsVolumeBackupImageDownloadHandler$AjcClosure15 extends org.aspectj.runtime.internal.AroundClosure {
public ZbsVolumeBackupImageDownloadHandler$AjcClosure15(Object[] args) {
        super(args);
        
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Each slot is read from the array stored by the constructor, and the args passed to run
        // are not used; a slot of the wrong type fails the cast with ClassCastException.
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler ajc$this = (org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler)(state[0]);
        org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg msg = (org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg)(state[1]);
        java.lang.String targetLocalPath = (java.lang.String)(state[2]);
        org.fenlario.header.errorcode.ErrorCode err = (org.fenlario.header.errorcode.ErrorCode)(state[3]);
        org.fenlario.header.core.Completion completion = (org.fenlario.header.core.Completion)(state[4]);
        org.aspectj.lang.JoinPoint ajc$thisJoinPoint = (org.aspectj.lang.JoinPoint)(state[5]);
        // Run returns null only after the body call returns.
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler.access$1_aroundBody14(ajc$this, msg, targetLocalPath, err, completion, ajc$thisJoinPoint);
        return null;
    }
}
