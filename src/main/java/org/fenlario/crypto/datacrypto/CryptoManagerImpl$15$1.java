/*
 * Ends a batch data-integrity check that runs as a task on a SyncTaskChain. Whether the check
 * yields a result map or an error, the captured reply is filled in and sent back for the captured
 * message over the outer manager's bus. The chain is then told to move on. As in the other
 * completions, success and fail first set the thread context, then pass through AsyncBackupAspect
 * and then CompletionSingleCallAspect, and only then reach their bodies.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityMsg;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityReply;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class CryptoManagerImpl$15$1 extends ReturnValueCompletion<Map<String, Boolean>> {
    final CryptoManagerImpl$15 this$1;
    /**
     * Both bodies call next on this chain, each after the reply has been sent.
     */
    private final SyncTaskChain val$chain;
    private final APICheckBatchDataIntegrityMsg val$msg;
    /**
     * Shared by both outcomes: success fills in its resource map, failure sets its error, and
     * either way it is the reply sent for the captured message.
     */
    private final APICheckBatchDataIntegrityReply val$reply;

    CryptoManagerImpl$15$1(CryptoManagerImpl$15 this$1, AsyncBackup $super, AsyncBackup[] list, APICheckBatchDataIntegrityReply reply, APICheckBatchDataIntegrityMsg msg, SyncTaskChain chain) {
        this.this$1 = this$1;
        this.val$reply = reply;
        this.val$msg = msg;
        this.val$chain = chain;
        super($super, list);
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(Map<String, Boolean> returnValue) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
                new CryptoManagerImpl$15$1$AjcClosure3(new Object[]{this, returnValue}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
                new CryptoManagerImpl$15$1$AjcClosure7(new Object[]{this, errorCode}));
    }

    static final void success_aroundBody0(CryptoManagerImpl$15$1 ajc$this, Map returnValue) {
        // The result map is attached to the reply as given, with no filtering or copying here.
        ajc$this.val$reply.setResourceMap(returnValue);
        ajc$this.this$1.this$0.bus.reply(ajc$this.val$msg, ajc$this.val$reply);
        // next follows the bus reply, so the answer is on its way before the chain moves to its
        // next task.
        ajc$this.val$chain.next();
    }

    static final void success_aroundBody2(CryptoManagerImpl$15$1 ajc$this, Map returnValue) {
        // Reached from AsyncBackupAspect's closure; this adds the CompletionSingleCallAspect layer
        // before the reply is built.
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(ajc$this,
                new CryptoManagerImpl$15$1$AjcClosure1(new Object[]{ajc$this, returnValue}));
    }

    static final void fail_aroundBody4(CryptoManagerImpl$15$1 ajc$this, ErrorCode errorCode) {
        // On failure only the error is set; no resource map is attached to the reply here.
        ajc$this.val$reply.setError(errorCode);
        ajc$this.this$1.this$0.bus.reply(ajc$this.val$msg, ajc$this.val$reply);
        // The chain advances on failure too, in the same order as on success: reply first, then
        // next.
        ajc$this.val$chain.next();
    }

    static final void fail_aroundBody6(CryptoManagerImpl$15$1 ajc$this, ErrorCode errorCode) {
        // Same layering as on the success side: CompletionSingleCallAspect wraps the failure body.
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(ajc$this,
                new CryptoManagerImpl$15$1$AjcClosure5(new Object[]{ajc$this, errorCode}));
    }
}
