/*
 * Completion handed to CryptoManagerImpl.access$4 by the CryptoManagerImpl$9 flow step; it passes
 * the outcome on to that step's FlowTrigger. success() and fail(errorcode) each set the thread
 * context, then run AsyncBackupAspect around AjcClosure3 or AjcClosure7, whose run() calls
 * success_aroundBody2 or fail_aroundBody6. Those run CompletionSingleCallAspect around AjcClosure1
 * or AjcClosure5. That second closure calls success_aroundBody0 or fail_aroundBody4, which call
 * trigger.next() or trigger.fail(errorcode). The trigger is reached only if both advices proceed.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;

class CryptoManagerImpl$9$1 extends Completion
{

    CryptoManagerImpl$9$1(CryptoManagerImpl$9 outer, AsyncBackup backup, AsyncBackup backups[], FlowTrigger flowtrigger)
    {
        this$1 = outer;
        trigger = flowtrigger;
        super(backup, backups);
        // The after advice gets this object once, before the constructor returns.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void success()
    {
    
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect asyncbackupaspect = AsyncBackupAspect.aspectOf();
        Object args[] = new Object[1];
        // AjcClosure3 reads the completion back from index 0.
        args[0] = this;
        asyncbackupaspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new CryptoManagerImpl$9$1$AjcClosure3(args));
    }

    static final void success_aroundBody2(CryptoManagerImpl$9$1 completion)
    {
        CompletionSingleCallAspect completionsinglecallaspect = CompletionSingleCallAspect.aspectOf();
        Object args[] = new Object[1];
        args[0] = completion;
        completionsinglecallaspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(completion, new CryptoManagerImpl$9$1$AjcClosure1(args));
    }
    public void fail(ErrorCode errorcode)
    {
    
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect asyncbackupaspect = AsyncBackupAspect.aspectOf();
        Object args[] = new Object[2];
        args[0] = this;
        // AjcClosure7 reads the error code from state[1], so it must sit at index 1, with the
        // completion at index 0.
        args[1] = errorcode;
        asyncbackupaspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new CryptoManagerImpl$9$1$AjcClosure7(args));
    }
    // Original body of success(), reached through the aspect closures
    static final void success_aroundBody0(CryptoManagerImpl$9$1 completion)
    {
        completion.trigger.next();
    }
    // Original body of fail(), reached through the aspect closures
    static final void fail_aroundBody4(CryptoManagerImpl$9$1 completion, ErrorCode errorcode)
    {
        completion.trigger.fail(errorcode);
    }
    static final void fail_aroundBody6(CryptoManagerImpl$9$1 completion, ErrorCode errorcode)
    {
        CompletionSingleCallAspect completionsinglecallaspect = CompletionSingleCallAspect.aspectOf();
        Object args[] = new Object[2];
        args[0] = completion;
        // Same layout for AjcClosure5, which also takes the error code from state[1].
        args[1] = errorcode;
        completionsinglecallaspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(completion, new CryptoManagerImpl$9$1$AjcClosure5(args));
    }

    /**
     * Final and set once in the constructor, so every result reaches the trigger of the step that
     * built this completion.
     */
    private final FlowTrigger trigger;
    final CryptoManagerImpl$9 this$1;
}
