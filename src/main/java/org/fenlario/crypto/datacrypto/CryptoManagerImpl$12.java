/*
 * Checks the hash reported for an image cache against an expected HMAC and tells a caller's
 * completion the result. Both success and fail pass through the same layers in a fixed order.
 * First the thread context is set, then AsyncBackupAspect wraps the call (closures 3 and 7), then
 * CompletionSingleCallAspect wraps it again (closures 1 and 5), and only then does the body run.
 * The success body recomputes an HMAC of the reply's hash through the outer manager's encrypt and
 * compares it with the captured expected string. The fail body forwards the error unchanged.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.encrypt.EncryptType;
import org.fenlario.crypto.datacrypto.header.GetImageHashValueReply;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.storage.primary.ImageCacheInventory;

class CryptoManagerImpl$12 extends ReturnValueCompletion<GetImageHashValueReply> {
    final CryptoManagerImpl this$0;
    /**
     * Caller's completion; it only ever receives success with a null value, or a failure.
     */
    private final ReturnValueCompletion val$completion;
    /**
     * Expected HMAC string that the recomputed value must equal. A null here makes equals throw a
     * NullPointerException, which the catch below turns into a failure.
     */
    private final String val$encrypt;
    /**
     * Read only for its id, which goes into the failure and log messages.
     */
    private final ImageCacheInventory val$inventory;

    CryptoManagerImpl$12(CryptoManagerImpl this$0, AsyncBackup $super, AsyncBackup[] list, String str, ReturnValueCompletion returnValueCompletion, ImageCacheInventory imageCacheInventory) {
        this.this$0 = this$0;
        this.val$encrypt = str;
        this.val$completion = returnValueCompletion;
        this.val$inventory = imageCacheInventory;
        super($super, list);
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(GetImageHashValueReply encryptedReply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
                new CryptoManagerImpl$12$AjcClosure3(new Object[]{this, encryptedReply}));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
                new CryptoManagerImpl$12$AjcClosure7(new Object[]{this, errorCode}));
    }

    // body of success: compares the HMAC of the reported hash with the expected value
    static final void success_aroundBody0(CryptoManagerImpl$12 ajc$this, GetImageHashValueReply encryptedReply) {
        // Any RuntimeException from reading the reply, from encrypt or from the comparison is
        // caught, so the completion is still called exactly once on this path.
        try {
            ErrorableValue encryptFacadeResult = ajc$this.this$0.encrypt(encryptedReply.getHashValue(), EncryptType.HMAC);
            // Exact string equality against the encrypt result field. A null result makes equals
            // return false, so the check fails instead of throwing.
            if (ajc$this.val$encrypt.equals(encryptFacadeResult.result)) {
                ajc$this.val$completion.success(null);
            } else {
                // A mismatch fails with a verification error; operr fills the %s with the cache
                // id.
                ajc$this.val$completion.fail(Platform.operr("verify image cache[%s] consistency failed", ajc$this.val$inventory.getId()));
            }
        } catch (RuntimeException e) {
            // The same text is formatted twice: once for the error log and once for the error sent
            // to the caller.
            CryptoManagerImpl.logger.error(String.format("encryption image cache[id:%s] error: %s", new Object[]{Long.valueOf(ajc$this.val$inventory.getId()), e.getMessage()}));
            // The already formatted text goes to operr with an empty argument array, so the caller
            // sees the same message that was logged.
            ajc$this.val$completion.fail(Platform.operr(String.format("encryption image cache[id:%s] error: %s", new Object[]{Long.valueOf(ajc$this.val$inventory.getId()), e.getMessage()}), new Object[0]));
        }
    }

    static final void success_aroundBody2(CryptoManagerImpl$12 ajc$this, GetImageHashValueReply encryptedReply) {
        // Reached from AsyncBackupAspect's closure; this adds the CompletionSingleCallAspect layer
        // before the check itself runs.
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(ajc$this,
                new CryptoManagerImpl$12$AjcClosure1(new Object[]{ajc$this, encryptedReply}));
    }

    static final void fail_aroundBody4(CryptoManagerImpl$12 ajc$this, ErrorCode errorCode) {
        // Failures from the hash query are passed straight through; no hash comparison is
        // attempted.
        ajc$this.val$completion.fail(errorCode);
    }

    static final void fail_aroundBody6(CryptoManagerImpl$12 ajc$this, ErrorCode errorCode) {
        // Same layering as on the success side: CompletionSingleCallAspect wraps the forwarding
        // body.
        CompletionSingleCallAspect.aspectOf().ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(ajc$this,
                new CryptoManagerImpl$12$AjcClosure5(new Object[]{ajc$this, errorCode}));
    }
}
