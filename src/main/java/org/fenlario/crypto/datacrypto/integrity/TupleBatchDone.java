/*
 * Closes one page's row loop and decides whether pagination of the current field continues.
 */
package org.fenlario.crypto.datacrypto.integrity;

import java.util.concurrent.atomic.AtomicReference;

import org.fenlario.core.Platform;
import org.fenlario.header.core.PaginateCompletion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;

class TupleBatchDone extends WhileDoneCompletion {
    private final AtomicReference<ErrorCode> errorCodeHolder;
    private final PaginateCompletion paginateCompletion;

    /**
     * The first argument goes to the superclass and the third is the one completed; the factory
     * passes the same completion for both.
     */
    TupleBatchDone(PaginateCompletion paginateCompletion, AtomicReference<ErrorCode> errorCodeHolder, PaginateCompletion paginateCompletion1) {
        super(paginateCompletion);
        this.errorCodeHolder = errorCodeHolder;
        this.paginateCompletion = paginateCompletion1;
    }

    @Override
    public void done(ErrorCodeList errorCodeList) {
        // Any row error merges this page's errors into one, logs it and stores it in the holder,
        // overwriting an earlier one. allDone then stops reading further pages of this field,
        // while done moves on to the next page.
        if (errorCodeList.hasError()) {
            ErrorCode errorCode = Platform.multiErr(errorCodeList);
            EncryptColumnIntegrityFactory.logger.error(String.format("encryption error: %s", errorCode.getReadableDetails()));
            errorCodeHolder.set(errorCode);
            paginateCompletion.allDone();
            return;
        }

        paginateCompletion.done();
    }
}
