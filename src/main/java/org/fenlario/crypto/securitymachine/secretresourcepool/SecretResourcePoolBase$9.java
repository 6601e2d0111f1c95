/*
 * Reports the outcome of one heartbeat step to a WhileCompletion. success first sets the thread
 * context, then runs inside the async-backup around advice and the single-call advice, and ends in
 * invokeAllDone, which calls compl.allDone(). fail takes the same layers and ends in logAndFail.
 * There the step is logged as currentStep out of steps.size(), the error code is added to compl,
 * and compl.done() is called. The static methods are the closure targets: each layer's closure
 * calls the next one down.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.List;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class SecretResourcePoolBase$9 extends Completion {
    final SecretResourcePoolBase outer;
    /**
     * Loop completion that receives allDone on success, or addError followed by done on failure.
     */
    private final WhileCompletion compl;
    /**
     * Step number shown in the failure log; it is not used on the success path.
     */
    private final Integer currentStep;
    private final List steps;

    /**
     * Only the thread-context aspect runs after the fields are set.
     */
    SecretResourcePoolBase$9(SecretResourcePoolBase secretResourcePoolBase, AsyncBackup hasAsyncBackup, AsyncBackup[] it, WhileCompletion whileCompletion, Integer num, List list) {
        super(hasAsyncBackup, it);
        this.outer = secretResourcePoolBase;
        this.compl = whileCompletion;
        this.currentStep = num;
        this.steps = list;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // The closure keeps this array; only slot 0, the completion, is needed for success.
        Object[] os = new Object[1];
        os[0] = this;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this,
                new SecretResourcePoolBase$9$AjcClosure3(os));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // Slot 1 holds the error code, which SecretResourcePoolBase$9$AjcClosure7 and $AjcClosure5
        // read back from captured state.
        Object[] os = new Object[2];
        os[0] = this;
        os[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this,
                new SecretResourcePoolBase$9$AjcClosure7(os));
    }

    /**
     * Innermost success body, reached only through successAround.
     */
    static final void invokeAllDone(SecretResourcePoolBase$9 secretResourcePoolBase$9) {
        secretResourcePoolBase$9.compl.allDone();
    }

    // guards against the completion being called more than once
    static final void successAround(SecretResourcePoolBase$9 secretResourcePoolBase$9) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] os = new Object[1];
        os[0] = secretResourcePoolBase$9;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(secretResourcePoolBase$9,
                new SecretResourcePoolBase$9$AjcClosure1(os));
    }

    /**
     * With currentStep 2 and three steps the log reads "(2/3)". The error is added to compl before
     * done is called.
     */
    static final void logAndFail(SecretResourcePoolBase$9 secretResourcePoolBase$9, ErrorCode errorCode) {
        SecretResourcePoolBase.logger.warn(String.format(" heartbeat detect secret resource pool failed (%d/%d): %s", secretResourcePoolBase$9.currentStep, Integer.valueOf(secretResourcePoolBase$9.steps.size()), errorCode.getDetails()));
        secretResourcePoolBase$9.compl.addError(errorCode);
        secretResourcePoolBase$9.compl.done();
    }

    /**
     * Failure counterpart of successAround; it passes the error code in slot 1 down to logAndFail.
     */
    static final void failAround(SecretResourcePoolBase$9 secretResourcePoolBase$9, ErrorCode errorCode) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] os = new Object[2];
        os[0] = secretResourcePoolBase$9;
        os[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(secretResourcePoolBase$9,
                new SecretResourcePoolBase$9$AjcClosure5(os));
    }
}
