/*
 * Receives the host's qcow2 hash response for NfsCryptoKvmBackend.handle and passes it to the
 * caller's completion as a GetImageHashValueReply. Both success and fail first set the thread
 * context and then enter the async-backup advice. That advice's closure enters the single-call
 * guard, whose closure runs the body. The reply and the completion are shared across these layers.
 * On success the reply carries the hash and is handed to the completion. On failure the reply only
 * records the error, and the completion receives the bare error code.
 */
package org.fenlario.crypto.datacrypto.nfs;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.storage.primary.nfs.NfsPrimaryStorageKVMBackendCommands;

class NfsCryptoKvmBackend$1 extends ReturnValueCompletion<NfsPrimaryStorageKVMBackendCommands.GetQcow2HashValueRsp> {
    private final ReturnValueCompletion completion;
    private final GetImageHashValueReply reply;
    final NfsCryptoKvmBackend backend;

    /**
     * backup and backups go to the superclass. The reply is filled in place later, so each
     * callback needs its own reply.
     */
    NfsCryptoKvmBackend$1(NfsCryptoKvmBackend backend, AsyncBackup backup, AsyncBackup[] backups, GetImageHashValueReply reply, ReturnValueCompletion completion) {
        super(backup, backups);
        this.backend = backend;
        this.reply = reply;
        this.completion = completion;
        // The thread-context advice is applied only after all three fields are assigned.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(NfsPrimaryStorageKVMBackendCommands.GetQcow2HashValueRsp rsp) {
        // The thread context is set before the backup advice wraps the rest of the success path.
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new NfsCryptoKvmBackend$1$AjcClosure3(new Object[]{this, rsp}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        // Same layering as success: the thread context first, then the backup advice, then the
        // single-call guard inside it.
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new NfsCryptoKvmBackend$1$AjcClosure7(new Object[]{this, errorCode}));
    }

    /**
     * Innermost success step: copies the hash value from the host response into the reply, then
     * passes the reply to the caller.
     */
    static final void success_aroundBody0(NfsCryptoKvmBackend$1 callback, NfsPrimaryStorageKVMBackendCommands.GetQcow2HashValueRsp rsp) {
        callback.reply.setHashValue(rsp.getHashValue());
        callback.completion.success(callback.reply);
    }

    // guards against the completion being called more than once
    static final void success_aroundBody2(NfsCryptoKvmBackend$1 callback, NfsPrimaryStorageKVMBackendCommands.GetQcow2HashValueRsp rsp) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(callback, new NfsCryptoKvmBackend$1$AjcClosure1(new Object[]{callback, rsp}));
    }

    static final void fail_aroundBody4(NfsCryptoKvmBackend$1 callback, ErrorCode errorCode) {
        // The error is stored on the reply, yet the caller receives only the error code and never
        // this reply.
        callback.reply.setError(errorCode);
        callback.completion.fail(errorCode);
    }

    // guards against the completion being called more than once
    static final void fail_aroundBody6(NfsCryptoKvmBackend$1 callback, ErrorCode errorCode) {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(callback, new NfsCryptoKvmBackend$1$AjcClosure5(new Object[]{callback, errorCode}));
    }
}
