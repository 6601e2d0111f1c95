/*
 * This completion is given to the start-snapshot-integrity step and turns that step's outcome into
 * flow progress: success moves the trigger to the next step, and fail fails the trigger with the
 * given ErrorCode. Each outcome first runs the thread-context before advice and then the
 * async-backup around advice. After that it goes through the single-call around advice, and only
 * then reaches the static body that touches the trigger. The fail path is chained as fail, then
 * AjcClosure7, then fail_aroundBody6, then AjcClosure5, then fail_aroundBody4. The closures carry
 * the completion and the error code between these layers.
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

class CryptoManagerImpl$20$1$9$1 extends Completion {

    /**
     * The outer field is the step that created this completion. The trigger field is the trigger
     * of that step, and it is advanced or failed exactly where the innermost bodies run.
     */
    final CryptoManagerImpl$20$1$9 outer;
    private final FlowTrigger trigger;

    /**
     * Once the fields are set and the base Completion is built, the thread-context after advice
     * runs on this completion.
     */
    CryptoManagerImpl$20$1$9$1(CryptoManagerImpl$20$1$9 outer, AsyncBackup __ab__, AsyncBackup[] __abs__, FlowTrigger trigger) {
        this.outer = outer;
        this.trigger = trigger;
        super(__ab__, __abs__);
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        CryptoManagerImpl$20$1$9$1$AjcClosure3 closure = new CryptoManagerImpl$20$1$9$1$AjcClosure3(new Object[] { this });
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, closure);
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        // The error code is packed into the closure state at index 1, and AjcClosure7 and
        // AjcClosure5 read it back from that index.
        final ErrorCode errorCode_ = errorCode;
        CryptoManagerImpl$20$1$9$1$AjcClosure7 closure = new CryptoManagerImpl$20$1$9$1$AjcClosure7(new Object[] { this, errorCode_ });
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, closure);
    }

    /**
     * This is the innermost success body. It is the only place on this path where the flow step
     * moves on.
     */
    static final void success_aroundBody0(CryptoManagerImpl$20$1$9$1 completion) {
        completion.trigger.next();
    }

    // guards the completion so that it is called only once
    static final void success_aroundBody2(CryptoManagerImpl$20$1$9$1 completion) {
        CryptoManagerImpl$20$1$9$1$AjcClosure1 closure = new CryptoManagerImpl$20$1$9$1$AjcClosure1(new Object[] { completion });
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(completion, closure);
    }

    /**
     * This is the innermost fail body, and it stops the step with errorCode.
     */
    static final void fail_aroundBody4(CryptoManagerImpl$20$1$9$1 completion, ErrorCode errorCode) {
        completion.trigger.fail(errorCode);
    }

    /**
     * This is the middle fail layer. It wraps fail_aroundBody4 in AjcClosure5 and hands it to the
     * single-call around advice, in the same way success_aroundBody2 does for success.
     */
    static final void fail_aroundBody6(CryptoManagerImpl$20$1$9$1 completion, ErrorCode errorCode) {
        CryptoManagerImpl$20$1$9$1$AjcClosure5 closure = new CryptoManagerImpl$20$1$9$1$AjcClosure5(new Object[] { completion, errorCode });
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(completion, closure);
    }
}
