/*
 * Final completion of the paged encryption. After setting the thread context and going through
 * around advice, done reads the shared error holder. A stored error is passed to the task's
 * Completion through fail; otherwise success is called. In both cases the sync task chain is
 * advanced afterwards. The holder is filled by $3$6 when a page reports errors.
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

class CryptoManagerImpl$3$7 extends NoErrorCompletion {
    final CryptoManagerImpl$3 outer;
    private final AtomicReference errorCodeHolder;
    /**
     * The caller's completion; the task also lists it as an async backup of this handler, next to
     * the chain.
     */
    private final Completion completion;
    private final SyncTaskChain chain;

    CryptoManagerImpl$3$7(CryptoManagerImpl$3 outer, AsyncBackup[] backups, AtomicReference atomicReference, Completion completion, SyncTaskChain syncTaskChain) {
        super(backups);
        this.outer = outer;
        this.errorCodeHolder = atomicReference;
        this.completion = completion;
        this.chain = syncTaskChain;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void done() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$6$936222c0(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$5$dec27836(this, new CryptoManagerImpl$3$7$AjcClosure3(new Object[]{this}));
    }

    static final void done_aroundBody0(CryptoManagerImpl$3$7 self) {
        ErrorCode err = (ErrorCode) self.errorCodeHolder.get();
        // Example: one failing page stores a combined error, so err is non-null and fail is
        // called. If no page stored anything into a reference that started empty, get returns null
        // and success is called.
        if (err != null) {
            self.completion.fail(err);
            // chain.next follows the completion on both branches, so the next chained task runs
            // whether encryption failed or not.
            self.chain.next();
        } else {
            self.completion.success();
            self.chain.next();
        }
    }

    static final void done_aroundBody2(CryptoManagerImpl$3$7 self) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$5$dec27836(self, new CryptoManagerImpl$3$7$AjcClosure1(new Object[]{self}));
    }
}
