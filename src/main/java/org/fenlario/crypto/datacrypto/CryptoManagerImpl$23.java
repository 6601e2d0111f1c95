/*
 * Passes a while-style iteration's outcome to a Completion, as CryptoManagerImpl$22 does, but with
 * done() running directly and no aspect advice around it. Any collected error leads to one fail()
 * with Platform.multiErr of the list; otherwise success() is called.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.Platform;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;

class CryptoManagerImpl$23 extends WhileDoneCompletion {
    private final Completion completion;
    final CryptoManagerImpl impl;

    CryptoManagerImpl$23(CryptoManagerImpl cryptoManagerImpl, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArr, Completion completion) {
        super(asyncBackup, asyncBackupArr);
        this.impl = cryptoManagerImpl;
        this.completion = completion;
    }

    public void done(ErrorCodeList errorCodeList) {
        if (errorCodeList.hasError()) {
            this.completion.fail(Platform.multiErr(errorCodeList));
        } else {
            this.completion.success();
        }
    }
}
