/*
 * Lets AspectJ around advice proceed into the handler's completeAfterNbdCleanup body. The
 * constructor stores a six-slot state array, and run casts each slot back to its declared type and
 * hands all of them to completeAfterNbdCleanup_aroundBody10.
 */
package org.fenlario.crypto.volumebackup;

public class ZbsVolumeBackupImageDownloadHandler$AjcClosure11 extends org.aspectj.runtime.internal.AroundClosure {
public ZbsVolumeBackupImageDownloadHandler$AjcClosure11(Object[] args) {
        super(args);
        
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot order is fixed: handler, download message, target local path, error code,
        // completion, join point; any other order shows up as a ClassCastException in these casts.
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler ajc$this = (org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler)(state[0]);
        org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg msg = (org.fenlario.header.storage.addon.primary.DownloadExternalPrimaryStorageEncryptedImageMsg)(state[1]);
        java.lang.String targetLocalPath = (java.lang.String)(state[2]);
        org.fenlario.header.errorcode.ErrorCode err = (org.fenlario.header.errorcode.ErrorCode)(state[3]);
        org.fenlario.header.core.Completion completion = (org.fenlario.header.core.Completion)(state[4]);
        org.aspectj.lang.JoinPoint ajc$thisJoinPoint = (org.aspectj.lang.JoinPoint)(state[5]);
        // A slot holding null, such as a missing error code, passes through unchanged because
        // casting null always succeeds.
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler.completeAfterNbdCleanup_aroundBody10(ajc$this, msg, targetLocalPath, err, completion, ajc$thisJoinPoint);
        return null;
    }
}
