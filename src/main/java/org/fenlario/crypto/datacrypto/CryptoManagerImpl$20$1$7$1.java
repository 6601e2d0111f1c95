/*
 * Completion that reports the result of an asynchronous check back to a workflow: success calls
 * next on the trigger, and failure calls fail with the given error code. Each outcome runs the
 * SetThreadContextAspect before advice, then the AsyncBackupAspect around advice, then the
 * CompletionSingleCallAspect around advice. The trigger is touched only if both around advices
 * proceed.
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

class CryptoManagerImpl$20$1$7$1 extends Completion {

    final CryptoManagerImpl$20$1$7 this$3;
    private final FlowTrigger trigger;

    
	CryptoManagerImpl$20$1$7$1(CryptoManagerImpl$20$1$7 outerFlow, AsyncBackup __asyncBackup, AsyncBackup[] __baks, FlowTrigger trigger) {
        this.this$3 = outerFlow;
        this.trigger = trigger;
        super(__asyncBackup, __baks);
        // Runs the HasThreadContextAspect after advice on this completion after the superclass
        // constructor has received the backup arguments.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

     static final void success_aroundBody0(CryptoManagerImpl$20$1$7$1 ajc$this) {
        ajc$this.trigger.next();
    }

     /**
      * Middle success layer, reached from AjcClosure3. It wraps the call in the
      * CompletionSingleCallAspect around advice, whose proceed runs AjcClosure1 and then
      * success_aroundBody0.
      */
     static final void success_aroundBody2(CryptoManagerImpl$20$1$7$1 ajc$this) {
        CompletionSingleCallAspect aspectOf = CompletionSingleCallAspect.aspectOf();
        Object[] objArr = new Object[1];
        objArr[0] = ajc$this;
        aspectOf.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(ajc$this, new CryptoManagerImpl$20$1$7$1$AjcClosure1(objArr));
    }

     static final void fail_aroundBody4(CryptoManagerImpl$20$1$7$1 ajc$this, ErrorCode errorCode) {
        ajc$this.trigger.fail(errorCode);
    }

     /**
      * Middle failure layer. It stores the error code in slot 1 of a new array that AjcClosure5
      * later reads to call fail_aroundBody4.
      */
     static final void fail_aroundBody6(CryptoManagerImpl$20$1$7$1 ajc$this, ErrorCode code) {
        CompletionSingleCallAspect aspectOf = CompletionSingleCallAspect.aspectOf();
        Object[] objArr = new Object[2];
        objArr[0] = ajc$this;
        objArr[1] = code;
        aspectOf.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(ajc$this, new CryptoManagerImpl$20$1$7$1$AjcClosure5(objArr));
    }

    @Override
    public void success() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect aspectOf = AsyncBackupAspect.aspectOf();
        Object[] objArr = new Object[1];
        objArr[0] = this;
        // The success path runs AsyncBackupAspect advice, then CompletionSingleCallAspect advice,
        // then trigger.next(). AjcClosure3 carries the call into the middle layer.
        aspectOf.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new CryptoManagerImpl$20$1$7$1$AjcClosure3(objArr));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect aspectOf = AsyncBackupAspect.aspectOf();
        Object[] objArr = new Object[2];
        objArr[0] = this;
        objArr[1] = errorCode;
        // AjcClosure7 keeps this array, so the error code at index 1 reaches fail_aroundBody6
        // through its state[1].
        aspectOf.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new CryptoManagerImpl$20$1$7$1$AjcClosure7(objArr));
    }
}
