/*
 * A completion for an image hash request that replies to the original GetImageHashValueMsg on the
 * owning storage's bus. Success and failure each pass through two nested around advices.
 * AsyncBackupAspect wraps a closure that enters the single-call step, and that step wraps
 * CompletionSingleCallAspect around a closure that sends the reply. Each state array holds the
 * completion at index 0 and the reply or error at index 1. The closures read index 1 and take the
 * completion from the advice's arguments.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueMsg;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class HashValueCompletion extends ReturnValueCompletion<GetImageHashValueReply> {
    final NfsCryptoBase base;
    private final GetImageHashValueMsg msg;

    HashValueCompletion(NfsCryptoBase base, AsyncBackup backup, GetImageHashValueMsg msg) {
        super(backup);
        this.base = base;
        this.msg = msg;
        // Hands the fully built completion to HasThreadContextAspect's after advice. This comes
        // after the field assignments, so the advice receives an object whose base and msg are
        // already set.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(GetImageHashValueReply arg) {
        // SetThreadContextAspect's before advice runs ahead of the AsyncBackupAspect layer, so it
        // runs before the reply path starts.
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = this;
        state[1] = arg;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new SuccessSingleCallClosure(state));
    }

    /**
     * Second success layer: ReplySuccessClosure runs under CompletionSingleCallAspect's around
     * advice, and that closure is where the reply is actually sent.
     */
    static final void singleCallSuccessBody(HashValueCompletion o, GetImageHashValueReply arg) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = o;
        state[1] = arg;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(o,
                new ReplySuccessClosure(state));
    }

    static final void replySuccessBody(HashValueCompletion self, GetImageHashValueReply arg) {
        self.base.bus.reply(self.msg, arg);
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = this;
        state[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new FailSingleCallClosure(state));
    }

    /**
     * Second fail layer, mirroring singleCallSuccessBody but ending in ReplyFailClosure.
     */
    static final void singleCallFailBody(HashValueCompletion o, ErrorCode errorCode) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] state = new Object[2];
        state[0] = o;
        state[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(o,
                new ReplyFailClosure(state));
    }

    /**
     * A failure still answers the request. It sends an empty GetImageHashValueReply that carries
     * only the error code.
     */
    static final void replyFailBody(HashValueCompletion self, ErrorCode errorCode) {
        GetImageHashValueReply reply = new GetImageHashValueReply();
        reply.setError(errorCode);
        self.base.bus.reply(self.msg, reply);
    }
}
