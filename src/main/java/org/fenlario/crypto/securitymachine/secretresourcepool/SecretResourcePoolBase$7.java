/*
 * Chained task that changes a secret resource pool's state. run converts the message's state event
 * to a SecretResourcePoolStateEvent and applies it through base.changeState. It then publishes an
 * APIChangeSecretResourcePoolStateEvent carrying the resulting inventory and advances the task
 * chain. getSyncSignature returns the same string as getName, which embeds the message UUID, so
 * tasks for the same UUID share a signature. run applies SetThreadContextAspect before-advice,
 * then passes through AsyncBackupAspect around-advice to run_aroundBody2, which adds LogSafeAspect
 * around-advice before run_aroundBody0 does the work.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIChangeSecretResourcePoolStateEvent;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIChangeSecretResourcePoolStateMsg;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolStateEvent;

class SecretResourcePoolBase$7 extends ChainTask {
    final SecretResourcePoolBase base;
    private final APIChangeSecretResourcePoolStateMsg msg;

    SecretResourcePoolBase$7(SecretResourcePoolBase base, AsyncBackup backup, AsyncBackup[] backups, APIChangeSecretResourcePoolStateMsg msg) {
        super(backup, backups);
        this.base = base;
        this.msg = msg;
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            // The finally block makes PassMaskWordsAspect after-advice run even if the
            // HasThreadContextAspect advice throws.
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    
    public String getSyncSignature() {
        
        return getName();
    }

    
    public void run(SyncTaskChain chain) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this,
                new SecretResourcePoolBase$7$AjcClosure3(args));
    }

    
    public String getName() {
        // For a message whose getUuid() returns p1, this gives
        // change-secret-resource-pool-p1-state. A null UUID is formatted as the text null.
        return String.format("change-secret-resource-pool-%s-state", msg.getUuid());
    }

    static final void run_aroundBody0(SecretResourcePoolBase$7 self, SyncTaskChain chain) {
        APIChangeSecretResourcePoolStateEvent evt = new APIChangeSecretResourcePoolStateEvent(self.msg.getId());
        // An exception from valueOf or changeState leaves the event unpublished and chain.next()
        // uncalled in this body.
        SecretResourcePoolStateEvent stateEvent = SecretResourcePoolStateEvent.valueOf(self.msg.getStateEvent());
        SecretResourcePoolInventory inv = self.base.changeState(stateEvent);
        evt.setInventory(inv);
        self.base.bus.publish(evt);
        // The chain advances only after the event is published, so the next task in the chain
        // starts after this one's result is out.
        chain.next();
    }

    static final void run_aroundBody2(SecretResourcePoolBase$7 self, SyncTaskChain chain) {
        // Adds a LogSafeAspect layer inside the AsyncBackupAspect one; slot 1 carries the chain,
        // which SecretResourcePoolBase$7$AjcClosure1 reads as state[1].
        LogSafeAspect aspect = LogSafeAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = self;
        args[1] = chain;
        aspect.ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(self,
                new SecretResourcePoolBase$7$AjcClosure1(args));
    }
}
