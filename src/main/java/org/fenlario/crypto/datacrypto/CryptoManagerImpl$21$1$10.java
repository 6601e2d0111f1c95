/*
 * This class is the error handler of the flow built by CryptoManagerImpl$21$1. It puts the error
 * code on the reply, sends that reply to the original message through the manager's bus, and then
 * calls next on the sync task chain.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionReply;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;

class CryptoManagerImpl$21$1$10 extends FlowErrorHandler {

    final CryptoManagerImpl$21$1 outer;
    private final StartDataProtectionReply reply;
    private final StartDataProtectionMsg msg;
    private final SyncTaskChain syncTaskChainchain;

    CryptoManagerImpl$21$1$10(CryptoManagerImpl$21$1 outer, AsyncBackup __ab__, AsyncBackup[] __abs__, StartDataProtectionReply reply, StartDataProtectionMsg msg, SyncTaskChain chain) {
        this.outer = outer;
        this.reply = reply;
        this.msg = msg;
        this.syncTaskChainchain = chain;
        super(__ab__, __abs__);
    }

    @Override
    public void handle(ErrorCode errCode, Map data) {
        // The error must be set before the reply goes out. Otherwise the caller would receive a
        // reply that looks successful.
        reply.setError(errCode);
        // The bus is reached through CryptoManagerImpl$21._access$0, applied to the enclosing
        // task.
        CryptoManagerImpl$21._access$0(outer.this$1).bus.reply(msg, reply);
        // next is called last, after the reply has been sent, so the chain moves on only once the
        // caller has been answered.
        syncTaskChainchain.next();
    }
}
