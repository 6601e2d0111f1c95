/*
 * Queues a connect request for one security machine and, when the task runs, starts a share flow
 * chain whose single step, SecurityMachineBase$16$1, does the connect work with the message, a
 * fresh reply and the task chain. The sync signature and the deduplicate string are both
 * "connect-security-machine-<uuid>", built from this$0.self. A second connect for machine uuid
 * "a1" therefore maps to the same key, "connect-security-machine-a1", as the first one. When the
 * pending limit is exceeded, exceedMaxPendingCallback answers the queued message with a canceled
 * reply instead of running the flow. run applies the thread-context and async backup advice, and
 * run_aroundBody2 hands the body to the log-safe advice.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowChain;

class SecurityMachineBase$16 extends ChainTask {
    final /* synthetic */ SecurityMachineBase this$0;
    private final /* synthetic */ ConnectSecurityMachineMsg val$msg;

    SecurityMachineBase$16(SecurityMachineBase this$0, AsyncBackup backup, AsyncBackup[] backups, ConnectSecurityMachineMsg connectSecurityMachineMsg) {
        super(backup, backups);
        this.this$0 = this$0;
        this.val$msg = connectSecurityMachineMsg;
        // The try/finally makes the mask-words after-advice run even if the thread-context
        // after-advice throws, so both are applied on construction.
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    public String getSyncSignature() {
        return String.format("connect-security-machine-%s", new Object[]{this.this$0.self.getUuid()});
    }

    public void run(SyncTaskChain chain) {
        // woven advice: thread context, then async backup around the log-safe body
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, new SecurityMachineBase$16$AjcClosure3(new Object[]{this, chain}));
    }

    public String getName() {
        return "connect-security-machine";
    }

    protected int getMaxPendingTasks() {
        return 0;
    }

    protected String getDeduplicateString() {
        return String.format("connect-security-machine-%s", new Object[]{this.this$0.self.getUuid()});
    }

    protected void exceedMaxPendingCallback() {
        ConnectSecurityMachineReply reply = new ConnectSecurityMachineReply();
        // The canceled reply goes to val$msg, the original request, so its sender gets an answer
        // even though this task never runs its flow.
        reply.setCanceled(Platform.operr("an other connect security machine task is running, cancel the new task and wait return", new Object[0]));
        this.this$0.bus.reply(this.val$msg, reply);
    }

    final static void run_aroundBody0(SecurityMachineBase$16 task, SyncTaskChain chain) {
        ConnectSecurityMachineReply reply = new ConnectSecurityMachineReply();
        FlowChain flowChain = FlowChainBuilder.newShareFlowChain();
        // The flow is named with the same uuid-based key as the sync signature and deduplicate
        // string.
        flowChain.setName(String.format("connect-security-machine-%s", new Object[]{task.this$0.self.getUuid()}));
        flowChain.allowWatch();
        // The body neither replies nor calls chain.next() itself; the new reply and chain are
        // handed to the step, which is started once it is attached.
        flowChain.then(new SecurityMachineBase$16$1(task, task.val$msg, reply, chain)).start();
    }

    final static void run_aroundBody2(SecurityMachineBase$16 task, SyncTaskChain chain) {
        LogSafeAspect.aspectOf().ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task, new SecurityMachineBase$16$AjcClosure1(new Object[]{task, chain}));
    }
}
