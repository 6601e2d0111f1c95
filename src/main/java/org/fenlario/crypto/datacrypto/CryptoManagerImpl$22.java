/*
 * Turns the ErrorCodeList collected by a while-style iteration into one result on a plain
 * Completion. done() passes through AsyncBackupAspect's around advice, which calls
 * done_aroundBody0 via CryptoManagerImpl$22$AjcClosure1.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;

class CryptoManagerImpl$22 extends WhileDoneCompletion {
    private final Completion completion;
    final CryptoManagerImpl impl;

    CryptoManagerImpl$22(CryptoManagerImpl cryptoManagerImpl, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArr, Completion completion) {
        super(asyncBackup, asyncBackupArr);
        this.impl = cryptoManagerImpl;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void done(ErrorCodeList errorCodeList) {
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // Index 1 must hold the error list, because the closure reads it back from there.
        Object[] state = new Object[]{this, errorCodeList};
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$7$dc7c6882(this, new CryptoManagerImpl$22$AjcClosure1(state));
    }

    // body of done(), invoked through the around advice closure
    static final void done_aroundBody0(CryptoManagerImpl$22 callback, ErrorCodeList errorCodeList) {
        // Example: if two iterations added errors, hasError() is true and Platform.multiErr merges
        // both into the single ErrorCode given to fail(). With no errors, success() is called
        // instead.
        if (errorCodeList.hasError()) {
            callback.completion.fail(Platform.multiErr(errorCodeList));
        } else {
            callback.completion.success();
        }
    }
}
