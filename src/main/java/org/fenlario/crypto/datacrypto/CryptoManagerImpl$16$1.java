/*
 * Completion for a batch integrity check: it answers the request message through the manager's
 * bus, then advances the task chain. success stores the per-resource Boolean map on the reply, and
 * fail stores the error code instead. Each path sends one reply and calls chain.next() once, with
 * no aspect advice around either method.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityMsg;
import org.fenlario.crypto.datacrypto.api.APICheckBatchDataIntegrityReply;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class CryptoManagerImpl$16$1
        extends ReturnValueCompletion<Map<String, Boolean>>
{
    final CryptoManagerImpl$16 callback;
    private final APICheckBatchDataIntegrityReply reply;
    private final APICheckBatchDataIntegrityMsg msg;
    private final SyncTaskChain chain;

    CryptoManagerImpl$16$1(CryptoManagerImpl$16 callback, AsyncBackup backup, AsyncBackup[] backups, APICheckBatchDataIntegrityReply reply, APICheckBatchDataIntegrityMsg msg, SyncTaskChain chain)
    {
        super(backup, backups);
        this.callback = callback;
        this.reply = reply;
        this.msg = msg;
        this.chain = chain;
    }

    @Override
    public void success(Map<String, Boolean> returnValue)
    {
        this.reply.setResourceMap(returnValue);
        this.callback.impl.bus.reply(this.msg, this.reply);
        // This is called after the reply, so the next queued task starts only once this request
        // has been answered.
        this.chain.next();
    }

    @Override
    public void fail(ErrorCode errorCode)
    {
        this.reply.setError(errorCode);
        this.callback.impl.bus.reply(this.msg, this.reply);
        this.chain.next();
    }
}
