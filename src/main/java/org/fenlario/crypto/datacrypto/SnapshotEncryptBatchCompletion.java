/*
 * Receives the outcome of one page's per-snapshot loop and reports it to the paginated query. done
 * wraps the work in the async backup aspect, which proceeds through
 * SnapshotEncryptBatchCompletionClosure1 into doneBody.
 */
package org.fenlario.crypto.datacrypto;

import java.util.concurrent.atomic.AtomicReference;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.PaginateCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;

class SnapshotEncryptBatchCompletion extends WhileDoneCompletion {
    private final EncryptSnapshotTask task;
    /**
     * Same holder EncryptSnapshotTask.runBody created; SnapshotEncryptFinalCompletion reads it
     * once paging ends.
     */
    private final AtomicReference errorCodeHolder;
    private final PaginateCompletion paginateCompletion;

    SnapshotEncryptBatchCompletion(EncryptSnapshotTask task, AsyncBackup inner, AsyncBackup[] otherBackups, AtomicReference errorCodeHolder, PaginateCompletion paginateCompletion) {
        super(inner, otherBackups);
        this.task = task;
        this.errorCodeHolder = errorCodeHolder;
        this.paginateCompletion = paginateCompletion;
        // Captures the thread context when the page's loop is set up.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void done(ErrorCodeList errorCodeList) {
        // run the body under the async backup aspect
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this,
                new SnapshotEncryptBatchCompletionClosure1(new Object[]{this, errorCodeList}));
    }

    static final void doneBody(SnapshotEncryptBatchCompletion completion, ErrorCodeList errorCodeList) {
        // Any error in the page is merged into one code by Platform.multiErr, logged with readable
        // details and stored in the holder, and paging gets allDone instead of done. Example: 2
        // failed replies out of 250 yield one combined error that later makes the caller's
        // completion fail.
        if (errorCodeList.hasError()) {
            ErrorCode errorCode = Platform.multiErr(errorCodeList);
            CryptoManagerImpl.logger.error(String.format("encryption volume snap error: %s", errorCode.getReadableDetails()));
            completion.errorCodeHolder.set(errorCode);
            completion.paginateCompletion.allDone();
        } else {
            completion.paginateCompletion.done();
        }
    }
}
