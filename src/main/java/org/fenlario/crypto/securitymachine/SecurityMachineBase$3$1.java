/*
 * Completion for the deletion check cascade that turns its result into a flow decision. On success
 * it calls val$trigger.next(), so the flow moves to its next step. On failure it passes the error
 * code to val$trigger.fail(). Each callback runs the thread-context before-advice, then the async
 * backup around-advice, then the single-call advice, before reaching its body.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;

class SecurityMachineBase$3$1 extends Completion {
    final /* synthetic */ SecurityMachineBase$3 this$1;
    private final /* synthetic */ FlowTrigger val$trigger;

    SecurityMachineBase$3$1(SecurityMachineBase$3 this$1, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger flowTrigger) {
        super(backup, backups);
        this.this$1 = this$1;
        this.val$trigger = flowTrigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new SecurityMachineBase$3$1$AjcClosure3(new Object[]{this}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new SecurityMachineBase$3$1$AjcClosure7(new Object[]{this, errorCode}));
    }

    final static void success_aroundBody0(SecurityMachineBase$3$1 completion) {
        completion.val$trigger.next();
    }

    // ensures the completion is only called once
    final static void success_aroundBody2(SecurityMachineBase$3$1 completion) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(completion, new SecurityMachineBase$3$1$AjcClosure1(new Object[]{completion}));
    }

    final static void fail_aroundBody4(SecurityMachineBase$3$1 completion, ErrorCode errorCode) {
        // The error code is passed through unchanged, so the flow fails with the cascade's own
        // error.
        completion.val$trigger.fail(errorCode);
    }

    final static void fail_aroundBody6(SecurityMachineBase$3$1 completion, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(completion, new SecurityMachineBase$3$1$AjcClosure5(new Object[]{completion, errorCode}));
    }
}
