/*
 * Wraps a Runnable as a ChainTask whose outcome is reported as an APIEvent. run applies the
 * thread-context advice, then passes control through the async-backup advice into runLogSafe.
 * runLogSafe passes it through the log-safe advice into runTask. Each hop uses an around-closure
 * built on a two-slot array holding this task and the chain. runTask records any failure on the
 * event, publishes it on the manager's bus and then calls chain.next().
 */
package org.fenlario.crypto.keyprovider;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.errorcode.OperationFailureException;
import org.fenlario.header.message.APIEvent;

/**
 * Chain task that runs the inner {@link Runnable} and publishes the given
 * {@link APIEvent} on the bus when the task completes.
 */
class KeyProviderManagerImpl$1 extends ChainTask {
    /**
     * Owner whose bus runTask publishes the event on.
     */
    final KeyProviderManagerImpl keyProviderManager;
    /**
     * Returned by both getSyncSignature and getName.
     */
    private final String syncSignature;
    /**
     * Sent on the bus after every run; any error is set on it first.
     */
    private final APIEvent event;
    private final Runnable task;

    KeyProviderManagerImpl$1(KeyProviderManagerImpl keyProviderManager,
                     AsyncBackup asyncBackup,
                     AsyncBackup[] arr,
                     String signature,
                     APIEvent event,
                     Runnable task) {
        super(asyncBackup, arr);
        this.keyProviderManager = keyProviderManager;
        this.syncSignature = signature;
        this.event = event;
        this.task = task;
        // The thread-context advice runs first, and the finally makes the mask-words advice run
        // even if that advice throws.
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    @Override
    public String getSyncSignature() {
        return syncSignature;
    }

    // woven chain: thread context, then async backup around the log-safe body
    @Override
    public void run(SyncTaskChain chain) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
                new KeyProviderManagerImpl$1$AjcClosure3(args));
    }

    @Override
    public String getName() {
        return getSyncSignature();
    }

    /**
     * Second hop, reached through AjcClosure3: wraps runTask in the log-safe advice, with slot 0
     * the task and slot 1 the chain, as the closures read them.
     */
    static final void runLogSafe(KeyProviderManagerImpl$1 self, SyncTaskChain chain) {
        LogSafeAspect aspect = LogSafeAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = self;
        args[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(self,
                new KeyProviderManagerImpl$1$AjcClosure1(args));
    }

    /**
     * The event is published and the chain advanced whether the task returns or throws. An
     * OperationFailureException keeps its own error code, and any other throwable becomes an
     * internal error built from its message.
     */
    static final void runTask(KeyProviderManagerImpl$1 self, SyncTaskChain chain) {
        try {
            self.task.run();
        } catch (OperationFailureException oe) {
            self.event.setError(oe.getErrorCode());
        } catch (Throwable t) {
            self.event.setError(Platform.inerr(t.getMessage()));
        } finally {
            // Publishing comes before chain.next(), so the event is out before the next task in
            // the chain starts.
            self.keyProviderManager.bus.publish(self.event);
            chain.next();
        }
    }

}
