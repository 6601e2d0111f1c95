/*
 * Receives the outcome of the deletion cleanup cascade and, on success or failure alike, calls
 * doneHandler.complete() so the pending deletion event is published. Each public callback applies
 * SetThreadContextAspect before-advice, then hands an args array and a closure to
 * AsyncBackupAspect around-advice. The static aroundBody2 and aroundBody6 methods add a
 * CompletionSingleCallAspect around-advice layer, and aroundBody0 and aroundBody4 do the actual
 * work.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;

class SecretResourcePoolBase$5$1 extends Completion {
    /**
     * Handler that holds the deletion event; its complete() is the one action both outcomes lead
     * to.
     */
    final SecretResourcePoolBase$5 doneHandler;

    SecretResourcePoolBase$5$1(SecretResourcePoolBase$5 doneHandler, AsyncBackup backup, AsyncBackup... backups) {
        super(backup, backups);
        this.doneHandler = doneHandler;
        // The after-advice runs once doneHandler is assigned, so the advice receives a fully
        // initialised object.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success() {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[1];
        args[0] = this;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this,
                new SecretResourcePoolBase$5$1$AjcClosure3(args));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        // errorCode goes in slot 1, after the instance in slot 0, so the wrapped call can receive
        // it as its second argument.
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this,
                new SecretResourcePoolBase$5$1$AjcClosure7(args));
    }

    // the deletion event is published whether the cascade cleanup succeeded or not
    static final void success_aroundBody0(SecretResourcePoolBase$5$1 self) {
        self.doneHandler.complete();
    }

    static final void success_aroundBody2(SecretResourcePoolBase$5$1 self) {
        // Adds the CompletionSingleCallAspect layer around the success body; fail_aroundBody6 does
        // the same for the failure side with its own advice method.
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[1];
        args[0] = self;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(self,
                new SecretResourcePoolBase$5$1$AjcClosure1(args));
    }

    static final void fail_aroundBody4(SecretResourcePoolBase$5$1 self, ErrorCode errorCode) {
        // The error code does not change the result: failure ends exactly like success.
        self.doneHandler.complete();
    }

    static final void fail_aroundBody6(SecretResourcePoolBase$5$1 self, ErrorCode errorCode) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = self;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(self,
                new SecretResourcePoolBase$5$1$AjcClosure5(args));
    }
}
