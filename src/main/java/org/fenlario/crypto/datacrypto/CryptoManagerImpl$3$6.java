/*
 * Final handler of the While that encrypts one page of image caches. It receives the loop's
 * collected error codes. If any are present, it stores one combined error in the shared holder and
 * calls allDone on the page's PaginateCompletion. Otherwise it calls done on that completion. The
 * holder is the same AtomicReference that the end-of-paging handler $3$7 reads later.
 */
package org.fenlario.crypto.datacrypto;

import java.util.concurrent.atomic.AtomicReference;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.PaginateCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;

class CryptoManagerImpl$3$6 extends WhileDoneCompletion {
    final CryptoManagerImpl$3 outer;
    private final AtomicReference errorCodeHolder;
    private final PaginateCompletion paginateCompletion;

    CryptoManagerImpl$3$6(CryptoManagerImpl$3 outer, AsyncBackup backup, AsyncBackup[] backups, AtomicReference atomicReference, PaginateCompletion paginateCompletion) {
        super(backup, backups);
        this.outer = outer;
        this.errorCodeHolder = atomicReference;
        this.paginateCompletion = paginateCompletion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void done(ErrorCodeList errorCodeList) {
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this, new CryptoManagerImpl$3$6$AjcClosure1(new Object[]{this, errorCodeList}));
    }

    static final void done_aroundBody0(CryptoManagerImpl$3$6 self, ErrorCodeList errorCodeList) {
        if (errorCodeList.hasError()) {
            // Set before allDone, so the holder already carries the combined error when the
            // paginate's final completion reads it.
            self.errorCodeHolder.set(Platform.multiErr(errorCodeList));
            self.paginateCompletion.allDone();
        } else {
            self.paginateCompletion.done();
        }
    }
}
