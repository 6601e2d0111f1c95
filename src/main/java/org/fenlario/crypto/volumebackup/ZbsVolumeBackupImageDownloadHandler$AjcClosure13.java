package org.fenlario.crypto.volumebackup;

public class ZbsVolumeBackupImageDownloadHandler$AjcClosure13 extends org.aspectj.runtime.internal.AroundClosure {
public ZbsVolumeBackupImageDownloadHandler$AjcClosure13(Object[] args) {
        super(args);
        
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler ajc$this = (org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler)(state[0]);
        java.lang.String url = (java.lang.String)(state[1]);
        java.lang.String hostUuid = (java.lang.String)(state[2]);
        java.lang.Object body = (java.lang.Object)(state[3]);
        // The response class and the callback are raw types, so no generic check links the
        // expected response type to the callback here; the body receives both exactly as stored.
        java.lang.Class responseClass = (java.lang.Class)(state[4]);
        org.fenlario.header.core.ReturnValueCompletion callback = (org.fenlario.header.core.ReturnValueCompletion)(state[5]);
        org.aspectj.lang.JoinPoint ajc$thisJoinPoint = (org.aspectj.lang.JoinPoint)(state[6]);
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler.httpCallToKvmHost_aroundBody12(ajc$this, url, hostUuid, body, responseClass, callback, ajc$thisJoinPoint);
        // Run always returns null, whatever the body does.
        return null;
    }
}
