/*
 * This class is the done handler of the flow built by CryptoManagerImpl$21$1. It sends the reply,
 * which carries no error, to the original message and then calls next on the sync task chain.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionReply;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class CryptoManagerImpl$21$1$11 extends FlowDoneHandler {

    final CryptoManagerImpl$21$1 outer;
    private final StartDataProtectionMsg msg;
    private final StartDataProtectionReply reply;
    private final SyncTaskChain syncTaskChainchain;

    CryptoManagerImpl$21$1$11(CryptoManagerImpl$21$1 outer, AsyncBackup __ab__, AsyncBackup[] __abs__, StartDataProtectionMsg msg, StartDataProtectionReply reply, SyncTaskChain chain) {
        this.outer = outer;
        this.msg = msg;
        this.reply = reply;
        this.syncTaskChainchain = chain;
        super(__ab__, __abs__);
    }

    @Override
    public void handle(Map data) {
        // The reply is sent before the chain moves on. This keeps the same order as the error
        // handler.
        CryptoManagerImpl$21._access$0(outer.this$1).bus.reply(msg, reply);
        syncTaskChainchain.next();
    }
}
