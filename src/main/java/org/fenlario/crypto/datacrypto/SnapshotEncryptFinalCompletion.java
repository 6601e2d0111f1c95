/*
 * Final step once paging ends: reports the overall outcome to the caller's Completion and advances
 * the SyncTaskChain. done restores the thread context and passes through the async backup aspect
 * via Closure3, then CompletionSingleCallAspect via doneGuarded and Closure1, before doneBody
 * reads the shared error holder.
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

class SnapshotEncryptFinalCompletion extends NoErrorCompletion {
    private final EncryptSnapshotTask task;
    /**
     * Holds the last page error stored by SnapshotEncryptBatchCompletion, or null when no page
     * failed.
     */
    private final AtomicReference errorCodeHolder;
    private final Completion completion;
    private final SyncTaskChain chain;

    SnapshotEncryptFinalCompletion(EncryptSnapshotTask task, AsyncBackup[] otherBackups, AtomicReference errorCodeHolder, Completion completion, SyncTaskChain chain) {
        // EncryptSnapshotTask passes the caller's completion and the chain here as backups.
        super(otherBackups);
        this.task = task;
        this.errorCodeHolder = errorCodeHolder;
        this.completion = completion;
        this.chain = chain;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void done() {
        // restore the thread context, then run the body under the async backup and single-call aspects
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$6$936222c0(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$5$dec27836(this,
                new SnapshotEncryptFinalCompletionClosure3(new Object[]{this}));
    }

    static final void doneBody(SnapshotEncryptFinalCompletion finalCompletion) {
        ErrorCode errorCode = (ErrorCode) finalCompletion.errorCodeHolder.get();
        // Non-null means at least one page failed, so the caller gets fail with that code,
        // otherwise success; chain.next follows in both branches, after the caller is told, so the
        // chain moves on whatever the outcome.
        if (errorCode != null) {
            finalCompletion.completion.fail(errorCode);
            finalCompletion.chain.next();
        } else {
            finalCompletion.completion.success();
            finalCompletion.chain.next();
        }
    }

    static final void doneGuarded(SnapshotEncryptFinalCompletion finalCompletion) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$5$dec27836(finalCompletion,
                new SnapshotEncryptFinalCompletionClosure1(new Object[]{finalCompletion}));
    }
}
