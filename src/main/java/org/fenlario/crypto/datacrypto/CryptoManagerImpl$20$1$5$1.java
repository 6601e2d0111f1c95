/*
 * Completion that relays an asynchronous outcome to a workflow trigger. A success first reaches
 * AjcClosure3, then success_aroundBody2, then AjcClosure1. Only after those steps does
 * success_aroundBody0 call trigger.next(). A failure takes the matching route through AjcClosure7,
 * fail_aroundBody6 and AjcClosure5, ending in fail_aroundBody4, which calls
 * trigger.fail(errorCode). The trigger is the only field those bodies use.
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

class CryptoManagerImpl$20$1$5$1 extends Completion {

    final CryptoManagerImpl$20$1$5 outer;
    private final FlowTrigger trigger;
    
    CryptoManagerImpl$20$1$5$1(CryptoManagerImpl$20$1$5 outer, AsyncBackup param, AsyncBackup[] destAsyncBackup, FlowTrigger trigger) {
        super(param, destAsyncBackup);
        this.outer = outer;
        this.trigger = trigger;
        // Construction ends with the thread-context after-advice, which therefore runs on an
        // object with outer and trigger already assigned.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    // Woven advice: thread context, async backup, then single-call guard around trigger.next()
    @Override
    public void success() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] os = new Object[1];
        os[0] = this;
        // AjcClosure3 is what the async-backup advice proceeds into, so the single-call guard is
        // nested inside the backup advice.
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this,
                new CryptoManagerImpl$20$1$5$1$AjcClosure3(os));
    }

    // Woven advice: thread context, async backup, then single-call guard around trigger.fail()
    @Override
    public void fail(ErrorCode errorCode) {
        ErrorCode code = errorCode;
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // The error code must sit at index 1, because AjcClosure5 and AjcClosure7 both read it
        // from there; the completion goes in index 0.
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = code;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this,
                new CryptoManagerImpl$20$1$5$1$AjcClosure7(os));
    }

    /**
     * The bodies are static and take the completion as an argument because the closures call them
     * from outside the instance.
     */
    static final void success_aroundBody0(CryptoManagerImpl$20$1$5$1 completion) {
        completion.trigger.next();
    }

    static final void success_aroundBody2(CryptoManagerImpl$20$1$5$1 completion) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] os = new Object[1];
        os[0] = completion;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(completion,
                new CryptoManagerImpl$20$1$5$1$AjcClosure1(os));
    }

    static final void fail_aroundBody4(CryptoManagerImpl$20$1$5$1 completion, ErrorCode errorCode) {
        completion.trigger.fail(errorCode);
    }

    static final void fail_aroundBody6(CryptoManagerImpl$20$1$5$1 completion, ErrorCode code) {
        // The array is rebuilt with the completion in slot 0 and the code in slot 1, matching what
        // AjcClosure5 expects.
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = completion;
        os[1] = code;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(completion,
                new CryptoManagerImpl$20$1$5$1$AjcClosure5(os));
    }
}
