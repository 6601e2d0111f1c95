/*
 * Completion that closes the image scan started in CryptoManagerImpl$2.runBody. Once pagination
 * finishes, done() reads the shared error holder and either fails or succeeds the outer
 * completion, then advances the sync task chain. done() first runs the thread-context
 * before-advice and then the async-backup around-advice. done_aroundBody2 adds the single-call
 * completion advice around the path that reaches done_aroundBody0.
 */
package org.fenlario.crypto.datacrypto;

import java.util.concurrent.atomic.AtomicReference;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.NoErrorCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class CryptoManagerImpl$2$7 extends NoErrorCompletion {

    final CryptoManagerImpl$2 outer;
    /**
     * Same holder runBody creates and passes to every processImages call. A non-null ErrorCode
     * here turns the final outcome into a failure.
     */
    private final AtomicReference errorCodeHolder;
    private final Completion completion;
    private final SyncTaskChain chain;

    /**
     * The backups array passed in holds the outer completion and the chain, and super stores it.
     */
    CryptoManagerImpl$2$7(CryptoManagerImpl$2 outer, AsyncBackup[] backups, AtomicReference errorCodeHolder, Completion completion, SyncTaskChain chain) {
        super(backups);
        this.outer = outer;
        this.errorCodeHolder = errorCodeHolder;
        this.completion = completion;
        this.chain = chain;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void done() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$6$936222c0(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$5$dec27836(this, new CryptoManagerImpl$2$7$AjcClosure3(new Object[]{this}));
    }

    static final void done_aroundBody0(CryptoManagerImpl$2$7 self) {
        ErrorCode errorCode = (ErrorCode)self.errorCodeHolder.get();
        // The chain is advanced in both branches, so the next queued sync task runs whether the
        // scan failed or not. Dropping either next() call would leave the chain held.
        if (errorCode != null) {
            self.completion.fail(errorCode);
            self.chain.next();
        } else {
            self.completion.success();
            self.chain.next();
        }
    }

    static final void done_aroundBody2(CryptoManagerImpl$2$7 self) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$5$dec27836(self, new CryptoManagerImpl$2$7$AjcClosure1(new Object[]{self}));
    }
}
