/*
 * Runs one requested state change for a secret resource pool as a task in a synchronous chain,
 * then replies to the sender of the message. run sets the thread context and wraps the body in two
 * around advices. AsyncBackupAspect gets a ChangeStateTaskLogSafeClosure, which calls runLogSafe.
 * runLogSafe gives LogSafeAspect a ChangeStateTaskClosure, which calls runChangeState. Each
 * closure carries an array with the task at index 0 and the chain at index 1, and that order must
 * match the indices the closures read.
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
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolStateEvent;

class ChangeStateTask extends ChainTask {
    final SecretResourcePoolBase base;
    private final ChangeSecretResourcePoolStateMsg msg;

    ChangeStateTask(SecretResourcePoolBase base, AsyncBackup asyncBackup, final AsyncBackup[] arychBackups, ChangeSecretResourcePoolStateMsg msg) {
        super(asyncBackup, arychBackups);
        this.base = base;
        this.msg = msg;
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
        // The sync signature is the name itself, so it embeds the message UUID, and two
        // change-state tasks for the same UUID share one signature.
        return getName();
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
                new ChangeStateTaskLogSafeClosure(args));
    }

    @Override
    public String getName() {
        return String.format("change-secret-resource-pool-%s-state", msg.getUuid());
    }

    static final void runChangeState(ChangeStateTask task, SyncTaskChain chain) {
        ChangeSecretResourcePoolStateReply reply = new ChangeSecretResourcePoolStateReply();
        // valueOf throws IllegalArgumentException when the state event string matches no
        // SecretResourcePoolStateEvent constant; then no reply is built and chain.next is not
        // reached here.
        SecretResourcePoolInventory inv = task.base.changeState(SecretResourcePoolStateEvent.valueOf(task.msg.getStateEvent()));
        reply.setInventory(inv);
        task.base.bus.reply(task.msg, reply);
        // The chain advances only after the reply has been handed to the bus.
        chain.next();
    }

    static final void runLogSafe(ChangeStateTask task, SyncTaskChain chain) {
        LogSafeAspect aspect = LogSafeAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = task;
        args[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task,
                new ChangeStateTaskClosure(args));
    }
}
