/*
 * Completion that answers a volume-backup encryption conversion request over the manager's bus.
 * Both success and fail pass through three layers. First comes SetThreadContextAspect's before
 * advice, then AsyncBackupAspect's around advice with an outer closure, then
 * CompletionSingleCallAspect's around advice with an inner closure that reaches the real body.
 * success puts the conversion result on the reply and fail puts the error code on it. Both then
 * send that same reply object to the original message, and no task chain is advanced afterwards.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.volume.ConvertVolumeBackupEncryptionMsg;
import org.fenlario.header.volume.ConvertVolumeBackupEncryptionReply;
import org.fenlario.header.volume.VolumeBackupEncryptionConversionResult;

class CryptoManagerImpl$17
        extends ReturnValueCompletion<VolumeBackupEncryptionConversionResult>
{
    final CryptoManagerImpl impl;
    private final ConvertVolumeBackupEncryptionReply reply;
    private final ConvertVolumeBackupEncryptionMsg msg;

    CryptoManagerImpl$17(CryptoManagerImpl impl, AsyncBackup backup, AsyncBackup[] backups, ConvertVolumeBackupEncryptionReply reply, ConvertVolumeBackupEncryptionMsg msg)
    {
        super(backup, backups);
        this.impl = impl;
        this.reply = reply;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(VolumeBackupEncryptionConversionResult result)
    {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        // AjcClosure3 leads to success_aroundBody2, not straight to the body, so the body is
        // reached only through the second around layer.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this, new CryptoManagerImpl$17$AjcClosure3(new Object[] {this, result}));
    }

    @Override
    public void fail(ErrorCode errorCode)
    {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        // Likewise, fail enters through AjcClosure7 and fail_aroundBody6 before fail_aroundBody4
        // runs.
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this, new CryptoManagerImpl$17$AjcClosure7(new Object[] {this, errorCode}));
    }

    // original body of success(), reached through the woven aspect closures
    static final void success_aroundBody0(CryptoManagerImpl$17 completion, VolumeBackupEncryptionConversionResult result)
    {
        // The result has to be set before bus.reply so that the reply which is sent carries it.
        completion.reply.setResult(result);
        completion.impl.bus.reply(completion.msg, completion.reply);
    }

    static final void success_aroundBody2(CryptoManagerImpl$17 completion, VolumeBackupEncryptionConversionResult result)
    {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(completion, new CryptoManagerImpl$17$AjcClosure1(new Object[] {completion, result}));
    }

    // original body of fail(), reached through the woven aspect closures
    static final void fail_aroundBody4(CryptoManagerImpl$17 completion, ErrorCode errorCode)
    {
        // On this path the reply carries only the error; no result is set.
        completion.reply.setError(errorCode);
        completion.impl.bus.reply(completion.msg, completion.reply);
    }

    static final void fail_aroundBody6(CryptoManagerImpl$17 completion, ErrorCode errorCode)
    {
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(completion, new CryptoManagerImpl$17$AjcClosure5(new Object[] {completion, errorCode}));
    }
}
