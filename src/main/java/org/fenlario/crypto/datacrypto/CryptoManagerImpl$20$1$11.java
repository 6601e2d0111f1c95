/*
 * Done handler for the start-data-protection flow. On success, handle() replies to the original
 * message with the prepared reply, whose error is left unset here, then advances the sync chain so
 * the next task can run. Entry goes through thread-context and async-backup advice, with
 * handle_aroundBody0 reached through the closure.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionReply;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class CryptoManagerImpl$20$1$11 extends FlowDoneHandler {

    final CryptoManagerImpl$20$1 outer;
    private final StartDataProtectionMsg msg;
    private final StartDataProtectionReply reply;
    private final SyncTaskChain chain;

    CryptoManagerImpl$20$1$11(CryptoManagerImpl$20$1 outer, AsyncBackup backup, AsyncBackup[] backups, StartDataProtectionMsg msg, StartDataProtectionReply reply, SyncTaskChain chain) {
        super(backup, backups);
        this.outer = outer;
        this.msg = msg;
        this.reply = reply;
        this.chain = chain;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void handle(Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(this, new CryptoManagerImpl$20$1$11$AjcClosure1(new Object[]{this, data}));
    }

    static final void handle_aroundBody0(CryptoManagerImpl$20$1$11 handler, Map data) {
        handler.outer.this$1.this$0.bus.reply(handler.msg, handler.reply);
        // The chain is released only after the reply is sent, so the caller's answer goes out
        // before the next task runs.
        handler.chain.next();
    }
}
