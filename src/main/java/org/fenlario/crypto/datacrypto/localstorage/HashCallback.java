/*
 * Turns a host's qcow2 hash response into a GetImageHashValueReply and passes it to the wrapped
 * completion. On success the hash value is copied into the reply. On failure the error code is
 * stored in the reply instead. The wrapped completion's success is therefore reached on both
 * paths.
 */
package org.fenlario.crypto.datacrypto.localstorage;

import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.storage.primary.local.LocalStorageKvmBackend;

class HashCallback extends ReturnValueCompletion<LocalStorageKvmBackend.GetQcow2HashValueRsp> {
    private final GetImageHashValueReply reply;
    /**
     * Raw-typed, so passing the reply to success needs no type check against the caller's expected
     * result.
     */
    private final ReturnValueCompletion completion;

    HashCallback(AsyncBackup asyncBackup, GetImageHashValueReply reply,
                 ReturnValueCompletion completion) {
        super(asyncBackup);
        this.reply = reply;
        this.completion = completion;
    }

    @Override
    public void success(LocalStorageKvmBackend.GetQcow2HashValueRsp rsp) {
        reply.setHashValue(rsp.getHashValue());
        completion.success(reply);
    }

    // the error is carried by the reply, the caller's completion still succeeds
    @Override
    public void fail(ErrorCode errorCode) {
        reply.setError(errorCode);
        completion.success(reply);
    }
}
