/*
 * Chain task that deletes one security machine by calling deleteHook with a
 * SecurityMachineBase$17$1 completion, which replies to val$msg and advances the chain. The task's
 * name and sync signature are the same string, built from the machine's secret resource pool uuid.
 * For pool uuid "p1", every deletion task is keyed "security-machine-deletion-on-p1", so all
 * deletions in that pool share one key. run applies the thread-context and async backup advice,
 * whose closure reaches run_aroundBody2. run_aroundBody2 then hands run_aroundBody0 to the
 * log-safe advice.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;

class SecurityMachineBase$17 extends ChainTask {
    final /* synthetic */ SecurityMachineBase securityMachine;
    private final /* synthetic */ SecurityMachineDeletionMsg val$msg;

    SecurityMachineBase$17(SecurityMachineBase securityMachine, AsyncBackup backup, AsyncBackup[] backups, SecurityMachineDeletionMsg securityMachineDeletionMsg) {
        super(backup, backups);
        this.securityMachine = securityMachine;
        this.val$msg = securityMachineDeletionMsg;
        // The finally clause ensures the mask-words after-advice still runs if the thread-context
        // after-advice throws.
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    public String getSyncSignature() {
        return getName();
    }

    public void run(SyncTaskChain chain) {
        // woven advice: thread context, then async backup around the log-safe body
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, new SecurityMachineBase$17$AjcClosure3(new Object[]{this, chain}));
    }

    public int getSyncLevel() {
        return 10;
    }

    public String getName() {
        return String.format("security-machine-deletion-on-%s", new Object[]{this.securityMachine.self.getSecretResourcePoolUuid()});
    }

    final static void run_aroundBody0(SecurityMachineBase$17 task, SyncTaskChain chain) {
        // A fresh, empty reply is made on each run, and only the completion writes to it.
        SecurityMachineDeletionReply reply = new SecurityMachineDeletionReply();
        task.securityMachine.deleteHook(new SecurityMachineBase$17$1(task, task.val$msg, new AsyncBackup[0], task.val$msg, reply, chain));
    }

    final static void run_aroundBody2(SecurityMachineBase$17 task, SyncTaskChain chain) {
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task, new SecurityMachineBase$17$AjcClosure1(new Object[]{task, chain}));
    }
}
