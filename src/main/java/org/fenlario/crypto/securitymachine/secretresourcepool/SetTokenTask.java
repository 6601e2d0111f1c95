/*
 * Runs one set-token request for a secret resource pool as a chained task. It hands the message to
 * base.setTokenForSecretResourcePool together with a new SetTokenCompletion, which later publishes
 * the event and advances the chain. run sets the thread context and passes a
 * SetTokenTaskLogSafeClosure to AsyncBackupAspect around advice, which leads to runLogSafe.
 * runLogSafe passes a SetTokenTaskClosure to LogSafeAspect, which leads to runSetToken.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyEvent;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;

class SetTokenTask extends ChainTask {
    final SecretResourcePoolBase base;
    private final APISetSecurityMachineKeyMsg msg;
    private final APISetSecurityMachineKeyEvent event;

    SetTokenTask(SecretResourcePoolBase base, AsyncBackup asyncBackup, final AsyncBackup[] arychBackups, APISetSecurityMachineKeyMsg msg,
            APISetSecurityMachineKeyEvent event) {
        super(asyncBackup, arychBackups);
        this.base = base;
        this.msg = msg;
        this.event = event;
        // The thread-context advice runs first, and the mask-words advice sits in a finally block,
        // so it still runs if the first advice throws.
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    @Override
    public String getSyncSignature() {
        // Signature and name are built from the same format and message UUID, so they are always
        // equal.
        return String.format("set-token-for-secret-resource-pool-%s", msg.getUuid());
    }

    // advice order: thread context, async backup, then log-safe around the actual body
    @Override
    public void run(final SyncTaskChain chain) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
                new SetTokenTaskLogSafeClosure(args));
    }

    @Override
    public String getName() {
        return String.format("set-token-for-secret-resource-pool-%s", msg.getUuid());
    }

    static final void runSetToken(SetTokenTask task, SyncTaskChain chain) {
        // runSetToken never calls chain.next itself; the chain advances only from
        // SetTokenCompletion's publish methods, which means only once the completion passed here
        // is called back.
        task.base.setTokenForSecretResourcePool(task.msg, new SetTokenCompletion(task, task.msg, new AsyncBackup[]{}, task.event, chain));
    }

    static final void runLogSafe(SetTokenTask task, SyncTaskChain chain) {
        LogSafeAspect aspect = LogSafeAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = task;
        args[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task,
                new SetTokenTaskClosure(args));
    }
}
