/*
 * Completion for releasing an NBD chain session after a download attempt, which merges two
 * outcomes into one call on the outer completion. success applies the thread context advice and
 * the async backup advice, then runs completeSuccessOnce under the single-call advice, which in
 * turn calls completeSuccess. fail follows the same chain to completeFail. When an earlier
 * download error is present, it always wins over the cleanup result.
 */
package org.fenlario.crypto.volumebackup;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;

class NbdSessionCleanupCompletion extends Completion {
    final ZbsVolumeBackupImageDownloadHandler handler;

    /**
     * Error from the download step, or null if that step succeeded; it decides which outcome the
     * outer completion sees.
     */
    private final ErrorCode downloadError;
    private final Completion completion;
    /**
     * Kept only to name the session when a cleanup failure is logged.
     */
    private final String sessionId;

    NbdSessionCleanupCompletion(ZbsVolumeBackupImageDownloadHandler handler, AsyncBackup backup, AsyncBackup[] otherBackups, ErrorCode downloadError, Completion completion, String sessionId) {
        super(backup, otherBackups);
        this.handler = handler;
        this.downloadError = downloadError;
        this.completion = completion;
        this.sessionId = sessionId;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success() {
        // restore the thread context, then run the body under the async backup advice
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this,
                new NbdSessionCleanupCompletion$AjcClosure3(new Object[]{this}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this,
                new NbdSessionCleanupCompletion$AjcClosure7(new Object[]{this, errorCode}));
    }

    /**
     * Cleanup worked, so the download outcome stands: a null download error means success, and
     * otherwise the stored download error is reported.
     */
    static final void completeSuccess(NbdSessionCleanupCompletion o)
    {
        if (o.downloadError == null) {
            o.completion.success();
        } else {
            o.completion.fail(o.downloadError);
        }
    }

    static final void completeSuccessOnce(NbdSessionCleanupCompletion o)
    {
        // guards the body so the completion is called only once
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(o,
                new NbdSessionCleanupCompletion$AjcClosure1(new Object[]{o}));
    }

    /**
     * Cleanup failed. With no download error, the cleanup error becomes the result; with one, the
     * cleanup error is only logged. For example, download error E1 and cleanup error E2 log E2 and
     * fail with E1.
     */
    static final void completeFail(NbdSessionCleanupCompletion o, ErrorCode errorCode)
    {
        if (o.downloadError == null) {
            o.completion.fail(errorCode);
        } else {
            ZbsVolumeBackupImageDownloadHandler.logger.warn(String.format("failed to clean ImageStore NBD chain session[%s]: %s", o.sessionId, errorCode));
            o.completion.fail(o.downloadError);
        }
    }

    static final void completeFailOnce(NbdSessionCleanupCompletion o, ErrorCode errorCode)
    {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(o,
                new NbdSessionCleanupCompletion$AjcClosure5(new Object[]{o, errorCode}));
    }
}
