/*
 * Error handler for the start-data-protection flow. When the flow fails, handle() puts the error
 * on the prepared reply, sends that reply for the original message over the bus, and advances the
 * sync chain. The call first runs the thread-context before-advice, then the async-backup
 * around-advice, which reaches handle_aroundBody0 through its closure.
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
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;

class CryptoManagerImpl$20$1$10 extends FlowErrorHandler {

    final CryptoManagerImpl$20$1 outer;
    private final StartDataProtectionReply reply;
    private final StartDataProtectionMsg msg;
    private final SyncTaskChain chain;

    CryptoManagerImpl$20$1$10(CryptoManagerImpl$20$1 outer, AsyncBackup backup, AsyncBackup[] backups, StartDataProtectionReply reply, StartDataProtectionMsg msg, SyncTaskChain chain) {
        super(backup, backups);
        this.outer = outer;
        this.reply = reply;
        this.msg = msg;
        this.chain = chain;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void handle(ErrorCode errCode, Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$16$1b1fd922(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(this, new CryptoManagerImpl$20$1$10$AjcClosure1(new Object[]{this, errCode, data}));
    }

    static final void handle_aroundBody0(CryptoManagerImpl$20$1$10 handler, ErrorCode errCode, Map data) {
        // The error must be set before the reply goes out, or the caller would receive a reply
        // with no error.
        handler.reply.setError(errCode);
        handler.outer.this$1.this$0.bus.reply(handler.msg, handler.reply);
        // Advancing after replying lets the next queued task run. Without it, the chain stays held
        // by this failed request.
        handler.chain.next();
    }
}
