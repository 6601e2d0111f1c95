/*
 * Completion handed to deleteHook that answers the SecurityMachineDeletionMsg and then moves the
 * task chain on. On success it first stops tracking the machine by its uuid through the tracker,
 * and only then replies. On failure it copies the error code into the reply and replies without
 * untracking. Both callbacks run the thread-context before-advice, then the async backup
 * around-advice, whose closure leads through the single-call advice to the body. Both paths end
 * with val$chain.next().
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;

class SecurityMachineBase$17$1 extends Completion {
    final /* synthetic */ SecurityMachineBase$17 this$2;
    private final /* synthetic */ SecurityMachineDeletionMsg val$msg;
    private final /* synthetic */ SecurityMachineDeletionReply val$reply;
    private final /* synthetic */ SyncTaskChain val$chain;

    SecurityMachineBase$17$1(SecurityMachineBase$17 this$2, AsyncBackup backup, AsyncBackup[] backups, SecurityMachineDeletionMsg securityMachineDeletionMsg, SecurityMachineDeletionReply securityMachineDeletionReply, SyncTaskChain syncTaskChain) {
        super(backup, backups);
        this.this$2 = this$2;
        this.val$msg = securityMachineDeletionMsg;
        this.val$reply = securityMachineDeletionReply;
        this.val$chain = syncTaskChain;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new SecurityMachineBase$17$1$AjcClosure3(new Object[]{this}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new SecurityMachineBase$17$1$AjcClosure7(new Object[]{this, errorCode}));
    }

    final static void success_aroundBody0(SecurityMachineBase$17$1 completion) {
        // Untracking comes before the reply, so by the time the sender sees success the tracker no
        // longer holds this uuid.
        completion.this$2.securityMachine.tracker.untrackSecurityMachine(completion.this$2.securityMachine.self.getUuid());
        completion.this$2.securityMachine.bus.reply(completion.val$msg, completion.val$reply);
        completion.val$chain.next();
    }

    // ensures the completion is only called once
    final static void success_aroundBody2(SecurityMachineBase$17$1 completion) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(completion, new SecurityMachineBase$17$1$AjcClosure1(new Object[]{completion}));
    }

    final static void fail_aroundBody4(SecurityMachineBase$17$1 completion, ErrorCode errorCode) {
        // Only the failure path writes to the reply; on success the reply the task created is sent
        // unchanged.
        completion.val$reply.setError(errorCode);
        completion.this$2.securityMachine.bus.reply(completion.val$msg, completion.val$reply);
        // chain.next() follows the reply on both paths, so the chain continues whether the
        // deletion succeeded or failed.
        completion.val$chain.next();
    }

    final static void fail_aroundBody6(SecurityMachineBase$17$1 completion, ErrorCode errorCode) {
        // Same wrapping as success_aroundBody2, but the closure also carries the error code in its
        // second slot.
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(completion, new SecurityMachineBase$17$1$AjcClosure5(new Object[]{completion, errorCode}));
    }
}
