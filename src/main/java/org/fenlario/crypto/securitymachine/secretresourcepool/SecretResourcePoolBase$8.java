/*
 * Runs one heartbeat detection for a secret resource pool as a task on a sync task chain. run sets
 * the thread context, then passes a closure to the async-backup around advice. That closure calls
 * run_aroundBody2, which wraps run_aroundBody0 in the log-safe around advice. run_aroundBody0
 * hands the heartbeat message to the outer pool's access$1, together with a nested completion that
 * holds the chain. getSyncSignature returns getName, so two tasks for the same pool UUID get the
 * same signature.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;

class SecretResourcePoolBase$8 extends ChainTask {
    final SecretResourcePoolBase outer;
    /**
     * Heartbeat message that supplies the pool UUID for the task name and is forwarded twice to
     * the nested completion.
     */
    private final SecretResourcePoolHeartbeatDetectionMsg msg;

    /**
     * The thread-context aspect runs only after the outer pool and the message are stored. The
     * mask-words aspect sits in finally, so it still runs if the thread-context aspect throws.
     */
    SecretResourcePoolBase$8(SecretResourcePoolBase secretResourcePoolBase, AsyncBackup hasAsyncBackup, AsyncBackup[] it, SecretResourcePoolHeartbeatDetectionMsg secretResourcePoolHeartbeatDetectionMsg) {
        super(hasAsyncBackup, it);
        this.outer = secretResourcePoolBase;
        this.msg = secretResourcePoolHeartbeatDetectionMsg;
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    /**
     * For pool UUID "abc" the signature is "do-heartbeat-detect-secret-resource-pool-abc", the
     * same string as the name.
     */
    public String getSyncSignature() {
        return getName();
    }

    public void run(final SyncTaskChain chain) {
        // the task body runs inside the async-backup and log-safe aspects
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // Slot 0 holds the task and slot 1 the chain; the closure keeps this array for the inner
        // layers.
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
                new SecretResourcePoolBase$8$AjcClosure3(os));
    }

    public String getName() {
        return String.format("do-heartbeat-detect-secret-resource-pool-%s", this.msg.getSecretResourcePoolUuid());
    }

    /**
     * Innermost body. It wraps the chain in the AsyncBackup array of the nested completion and
     * also passes it as that completion's last argument.
     */
    static final void run_aroundBody0(SecretResourcePoolBase$8 secretResourcePoolBase$8, SyncTaskChain chain) {
        SecretResourcePoolBase.access$1(secretResourcePoolBase$8.outer, secretResourcePoolBase$8.msg,
                new SecretResourcePoolBase$8$1(secretResourcePoolBase$8, secretResourcePoolBase$8.msg, new AsyncBackup[]{chain}, secretResourcePoolBase$8.msg,
                chain));
    }

    /**
     * Middle layer, run inside the async-backup advice, that wraps the innermost body in the
     * log-safe advice.
     */
    static final void run_aroundBody2(SecretResourcePoolBase$8 secretResourcePoolBase$8, SyncTaskChain chain) {
        LogSafeAspect aspect = LogSafeAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = secretResourcePoolBase$8;
        os[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(secretResourcePoolBase$8,
                new SecretResourcePoolBase$8$AjcClosure1(os));
    }
}
