/*
 * This chain task handles a StartDataProtectionMsg. Its sync signature, its name and its
 * deduplicate string all return the same fixed text, start-data-protect. run sets the thread
 * context and then goes through two layers of around advice. After that, run_aroundBody0 creates a
 * new reply and starts a ShareFlowChain named start-data-protection with progress reporting
 * enabled. The flow of that chain, CryptoManagerImpl$20$1, receives the message, the reply and the
 * chain.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.LogSafeAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.ChainTask;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.core.workflow.ShareFlowChain;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionReply;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.PassMaskWordsAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowChain;

class CryptoManagerImpl$20 extends ChainTask {

    /**
     * The manager field is read by the flow steps through this task, for example to reach the
     * manager's helpers.
     */
    final CryptoManagerImpl manager;
    private final StartDataProtectionMsg msg;

    CryptoManagerImpl$20(CryptoManagerImpl manager, AsyncBackup backup, AsyncBackup[] abs, StartDataProtectionMsg msg) {
        this.manager = manager;
        this.msg = msg;
        super(backup, abs);
        // The pass-mask-words after advice runs in finally, so it still runs on this task if the
        // thread-context after advice throws.
        try {
            HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
        } finally {
            PassMaskWordsAspect.aspectOf().ajc$after$org_fenlario_header_PassMaskWordsAspect$1$a7cdb9ae(this);
        }
    }

    /**
     * getName and getDeduplicateString both return this value, so every task of this type shares
     * one identity in the chain.
     */
    @Override
    public String getSyncSignature() {
        return "start-data-protect";
    }

    @Override
    public void run(final SyncTaskChain chain) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$11$69ec0bb3(this);
        // the task body runs through the async-backup aspect, then the log-safe aspect
        CryptoManagerImpl$20$AjcClosure3 closure = new CryptoManagerImpl$20$AjcClosure3(new Object[] { this, chain });
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$12$6ac14efd(this, closure);
    }

    @Override
    public String getName() {
        return this.getSyncSignature();
    }

    @Override
    public String getDeduplicateString() {
        return this.getSyncSignature();
    }

    static final void run_aroundBody0(CryptoManagerImpl$20 task, SyncTaskChain chain) {
        // A new reply is made for each run. It is passed into the flow, which hands it to both its
        // error handler and its done handler.
        final StartDataProtectionReply reply = new StartDataProtectionReply();
        FlowChain setup = new ShareFlowChain();
        setup.setName("start-data-protection");
        setup.enableProgressReport();
        setup.then(new CryptoManagerImpl$20$1(task, task.msg, reply, chain)).start();
    }

    /**
     * This is the middle layer. It wraps run_aroundBody0 in AjcClosure1 and hands it to the
     * log-safe around advice.
     */
    static final void run_aroundBody2(CryptoManagerImpl$20 task, SyncTaskChain chain) {
        LogSafeAspect aspect = LogSafeAspect.aspectOf();
        CryptoManagerImpl$20$AjcClosure1 closure = new CryptoManagerImpl$20$AjcClosure1(new Object[] { task, chain });
        aspect.ajc$around$org_fenlario_core_aspect_LogSafeAspect$1$bd747a33(task, closure);
    }
}
