/*
 * Completion given to saveEncryptAfterCreateImageCache for one image cache, which relays that
 * cache's outcome into the While loop's per-item completion. success and fail each set the thread
 * context first. They then pass a closure to AsyncBackupAspect, whose around advice leads to a
 * step that adds CompletionSingleCallAspect advice before the body runs. A success marks the item
 * done, while a failure records the error on the loop and ends it with allDone. The per-item
 * completion also serves as the async backup given to super.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class CryptoManagerImpl$3$5 extends Completion {
    final CryptoManagerImpl$3 outer;
    /**
     * Per-item completion of the While that walks one page; the bodies below are the only place
     * this class reports on it.
     */
    private final WhileCompletion innerWhileCompletion;

    CryptoManagerImpl$3$5(CryptoManagerImpl$3 outer, AsyncBackup backup, AsyncBackup[] backups, WhileCompletion whileCompletion) {
        super(backup, backups);
        this.outer = outer;
        this.innerWhileCompletion = whileCompletion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new CryptoManagerImpl$3$5$AjcClosure3(new Object[]{this}));
    }

    static final void success_aroundBody0(CryptoManagerImpl$3$5 self) {
        // A success only advances the loop and records no error.
        self.innerWhileCompletion.done();
    }

    /**
     * Wraps the success body in CompletionSingleCallAspect's around advice; success reaches this
     * step through AjcClosure3.
     */
    static final void success_aroundBody2(CryptoManagerImpl$3$5 self) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self, new CryptoManagerImpl$3$5$AjcClosure1(new Object[]{self}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new CryptoManagerImpl$3$5$AjcClosure7(new Object[]{this, errorCode}));
    }

    static final void fail_aroundBody4(CryptoManagerImpl$3$5 self, ErrorCode errorCode) {
        // The error is added before allDone, so it is already in the loop's list when the loop's
        // done handler ($3$6) checks hasError.
        self.innerWhileCompletion.addError(errorCode);
        self.innerWhileCompletion.allDone();
    }

    static final void fail_aroundBody6(CryptoManagerImpl$3$5 self, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self, new CryptoManagerImpl$3$5$AjcClosure5(new Object[]{self, errorCode}));
    }
}
