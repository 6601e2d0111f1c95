/*
 * Completion for an add-integrity-resource request that runs inside a task chain. Before its body
 * runs, success and fail each pass through SetThreadContextAspect's before advice,
 * AsyncBackupAspect's around advice and CompletionSingleCallAspect's around advice. success
 * replies with the reply unchanged, while fail first sets the error code on it. Both paths reply
 * through the bus reached via task.this$0, then call chain.next(), so the chain advances whether
 * or not the resource was added.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.crypto.datacrypto.header.AddIntegrityResourceMsg;
import org.fenlario.crypto.datacrypto.header.AddIntegrityResourceReply;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorCode;

class CryptoManagerImpl$18$1
        extends Completion
{
    final CryptoManagerImpl$18 task;
    private final AddIntegrityResourceMsg msg;
    private final AddIntegrityResourceReply reply;
    private final SyncTaskChain chain;

    CryptoManagerImpl$18$1(CryptoManagerImpl$18 task, AsyncBackup backup, AsyncBackup[] backups, AddIntegrityResourceMsg msg, AddIntegrityResourceReply reply, SyncTaskChain chain)
    {
        super(backup, backups);
        this.task = task;
        this.msg = msg;
        this.reply = reply;
        this.chain = chain;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success()
    {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$2$dd2b97fc(this);
        // The path runs AjcClosure3, then success_aroundBody2, then AjcClosure1, and finally
        // success_aroundBody0.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$1$cecd1872(this, new CryptoManagerImpl$18$1$AjcClosure3(new Object[] {this}));
    }

    @Override
    public void fail(ErrorCode errorCode)
    {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$3$2310c27(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$2$22c2a4f1(this, new CryptoManagerImpl$18$1$AjcClosure7(new Object[] {this, errorCode}));
    }

    // original body of success(), reached through the woven aspect closures
    static final void success_aroundBody0(CryptoManagerImpl$18$1 completion)
    {
        // Nothing is set on the reply here, so a success reply carries only what it held when this
        // completion was built.
        completion.task.this$0.bus.reply(completion.msg, completion.reply);
        // This is called after the reply is sent, so the next task starts only once this request
        // has been answered.
        completion.chain.next();
    }

    static final void success_aroundBody2(CryptoManagerImpl$18$1 completion)
    {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$1$cecd1872(completion, new CryptoManagerImpl$18$1$AjcClosure1(new Object[] {completion}));
    }

    // original body of fail(), reached through the woven aspect closures
    static final void fail_aroundBody4(CryptoManagerImpl$18$1 completion, ErrorCode errorCode)
    {
        // The error must be set before replying, because the same reply object is sent on both
        // paths.
        completion.reply.setError(errorCode);
        completion.task.this$0.bus.reply(completion.msg, completion.reply);
        completion.chain.next();
    }

    static final void fail_aroundBody6(CryptoManagerImpl$18$1 completion, ErrorCode errorCode)
    {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$2$4b6fbdf7(completion, new CryptoManagerImpl$18$1$AjcClosure5(new Object[] {completion, errorCode}));
    }
}
