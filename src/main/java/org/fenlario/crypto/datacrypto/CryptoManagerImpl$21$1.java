/*
 * Builds the chain run for a StartDataProtectionMsg from nine steps in order, followed by an error
 * handler and a done handler. The fourth to sixth steps verify the factories keyed
 * "zstack.properties", "GlobalConfigVO" and "EncryptColumn". The seventh to ninth steps call
 * CryptoManagerImpl.access$8, access$9 and access$10.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.core.workflow.ShareFlow;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionReply;
import org.fenlario.header.core.AsyncBackup;

class CryptoManagerImpl$21$1 extends ShareFlow {
    /**
     * Kept only to hand to the error and done handlers, together with msg and reply.
     */
    private final SyncTaskChain chain;
    private final StartDataProtectionMsg msg;
    private final StartDataProtectionReply reply;
    final CryptoManagerImpl$21 outer;

    CryptoManagerImpl$21$1(CryptoManagerImpl$21 cryptoManagerImpl$21, StartDataProtectionMsg startDataProtectionMsg, StartDataProtectionReply startDataProtectionReply, SyncTaskChain syncTaskChain) {
        this.outer = cryptoManagerImpl$21;
        this.msg = startDataProtectionMsg;
        this.reply = startDataProtectionReply;
        this.chain = syncTaskChain;
    }

    public void setup() {
        flow(new CryptoManagerImpl$21$1$1(this));
        flow(new CryptoManagerImpl$21$1$2(this, this.msg));
        flow(new CryptoManagerImpl$21$1$3(this, this.msg));
        flow(new CryptoManagerImpl$21$1$4(this, this.msg));
        flow(new CryptoManagerImpl$21$1$5(this, this.msg));
        flow(new CryptoManagerImpl$21$1$6(this, this.msg));
        flow(new CryptoManagerImpl$21$1$7(this));
        flow(new CryptoManagerImpl$21$1$8(this));
        flow(new CryptoManagerImpl$21$1$9(this));
        // Both handlers take msg twice, once in the AsyncBackup slot. The error handler lists
        // reply before msg, while the done handler lists msg before reply.
        error(new CryptoManagerImpl$21$1$10(this, msg, new AsyncBackup[0], reply, msg, chain));
        done(new CryptoManagerImpl$21$1$11(this, msg, new AsyncBackup[0], msg, reply, chain));
    }
}
