/*
 * This class is the body of the start-data-protection workflow, built as a shared flow. setup
 * registers nine steps in order, plus one error handler and one done handler. Every step receives
 * this object as its outer reference, and the second through sixth steps also receive the request
 * message. Both handlers receive the message together with the reply and the SyncTaskChain that
 * the task created for this run.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.core.workflow.ShareFlow;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionReply;
import org.fenlario.header.core.AsyncBackup;

class CryptoManagerImpl$20$1 extends ShareFlow {

    /**
     * This field holds the owning chain task, and later steps use it to reach the manager.
     */
    final CryptoManagerImpl$20 task;
    private final StartDataProtectionMsg msg;
    private final StartDataProtectionReply reply;
    private final SyncTaskChain syncTaskChainchain;

    CryptoManagerImpl$20$1(CryptoManagerImpl$20 task, StartDataProtectionMsg msg, StartDataProtectionReply reply, SyncTaskChain chain) {
        this.task = task;
        this.msg = msg;
        this.reply = reply;
        this.syncTaskChainchain = chain;
        super();
    }

    @Override
    public void setup() {
        // Steps are registered in this order. The snapshot-integrity step ($9) is the last one.
        flow(new CryptoManagerImpl$20$1$1(this));
        flow(new CryptoManagerImpl$20$1$2(this, msg));
        flow(new CryptoManagerImpl$20$1$3(this, msg));
        flow(new CryptoManagerImpl$20$1$4(this, msg));
        flow(new CryptoManagerImpl$20$1$5(this, msg));
        flow(new CryptoManagerImpl$20$1$6(this, msg));
        flow(new CryptoManagerImpl$20$1$7(this));
        flow(new CryptoManagerImpl$20$1$8(this));
        flow(new CryptoManagerImpl$20$1$9(this));
        // The error handler and the done handler share one reply object and one chain, so either
        // path works on the same answer to the same message.
        error(new CryptoManagerImpl$20$1$10(this, msg, new AsyncBackup[0], reply, msg, syncTaskChainchain));
        done(new CryptoManagerImpl$20$1$11(this, msg, new AsyncBackup[0], msg, reply, syncTaskChainchain));
    }
}
