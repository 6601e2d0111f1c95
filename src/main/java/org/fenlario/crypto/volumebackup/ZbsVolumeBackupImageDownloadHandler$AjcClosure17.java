/*
 * Mirrors the httpCallToKvmHost closure: it unpacks the handler, URL, host UUID, request body,
 * response class, callback and join point from the stored array. It then passes them to
 * access$2_aroundBody16, so AspectJ around advice on that call can proceed.
 */
package org.fenlario.crypto.volumebackup;

public class ZbsVolumeBackupImageDownloadHandler$AjcClosure17 extends org.aspectj.runtime.internal.AroundClosure {
public ZbsVolumeBackupImageDownloadHandler$AjcClosure17(Object[] args) {
        super(args);
        
    }
    public Object run(Object[] args) {
        Object[] state = super.state;
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler ajc$this = (org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler)(state[0]);
        java.lang.String url = (java.lang.String)(state[1]);
        java.lang.String hostUuid = (java.lang.String)(state[2]);
        // The body is typed only as Object, so no check is made here on what is sent.
        java.lang.Object body = (java.lang.Object)(state[3]);
        java.lang.Class responseClass = (java.lang.Class)(state[4]);
        org.fenlario.header.core.ReturnValueCompletion callback = (org.fenlario.header.core.ReturnValueCompletion)(state[5]);
        org.aspectj.lang.JoinPoint ajc$thisJoinPoint = (org.aspectj.lang.JoinPoint)(state[6]);
        // The raw ReturnValueCompletion callback is passed on unchanged, and run itself always
        // returns null.
        org.fenlario.crypto.volumebackup.ZbsVolumeBackupImageDownloadHandler.access$2_aroundBody16(ajc$this, url, hostUuid, body, responseClass, callback, ajc$thisJoinPoint);
        return null;
    }
}
