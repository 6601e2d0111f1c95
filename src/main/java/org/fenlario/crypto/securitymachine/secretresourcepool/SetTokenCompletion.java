/*
 * Receives the security machine inventories produced when a token is set on a secret resource
 * pool. It records either the list or the error on the event, publishes the event on the base's
 * bus and then advances the task chain. success and fail each set the thread context and then nest
 * two around advices. AsyncBackupAspect proceeds into a single-call closure, which calls
 * singleCallSuccess or singleCallFail. That method gives CompletionSingleCallAspect the closure
 * that calls publishSuccess or publishFail. The event object is the one supplied by the
 * SetTokenTask that created this completion.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.List;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyEvent;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

class SetTokenCompletion extends ReturnValueCompletion<List<SecurityMachineInventory>> {
    /**
     * Kept only to reach the task's base and, through it, the bus.
     */
    final SetTokenTask outerTask;
    private final APISetSecurityMachineKeyEvent event;
    private final SyncTaskChain chain;

    SetTokenCompletion(SetTokenTask task, AsyncBackup asyncBackup, final AsyncBackup[] arychBackups, APISetSecurityMachineKeyEvent event, final SyncTaskChain chain) {
        super(asyncBackup, arychBackups);
        this.outerTask = task;
        this.event = event;
        this.chain = chain;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    // advice order: thread context, async backup, then single-call guard around the actual body
    @Override
    public void success(List<SecurityMachineInventory> returnValue) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = returnValue;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
                new SetTokenCompletionSuccessSingleCallClosure(args));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
                new SetTokenCompletionFailSingleCallClosure(args));
    }

    static final void publishSuccess(SetTokenCompletion completion, List returnValue) {
        completion.event.setInventories(returnValue);
        // The inventories are set before publishing, so subscribers see them on the event.
        completion.outerTask.base.bus.publish(completion.event);
        // chain.next runs only after the publish call returns.
        completion.chain.next();
    }

    static final void singleCallSuccess(SetTokenCompletion completion, List returnValue) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        // The array holds the completion at index 0 and the value at index 1, matching the indices
        // the closures read.
        Object[] args = new Object[2];
        args[0] = completion;
        args[1] = returnValue;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(completion,
                new SetTokenCompletionSuccessClosure(args));
    }

    static final void publishFail(SetTokenCompletion completion, ErrorCode errorCode) {
        completion.event.setError(errorCode);
        // Same order as the success path: the error is set, the event is published, then the chain
        // advances.
        completion.outerTask.base.bus.publish(completion.event);
        completion.chain.next();
    }

    static final void singleCallFail(SetTokenCompletion completion, ErrorCode errorCode) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = completion;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(completion,
                new SetTokenCompletionFailClosure(args));
    }
}
