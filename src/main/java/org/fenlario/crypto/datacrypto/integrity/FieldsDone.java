/*
 * Ends the field loop of EncryptColumnIntegrityFactory by failing or succeeding its completion,
 * depending only on the shared error holder.
 */
package org.fenlario.crypto.datacrypto.integrity;

import java.util.concurrent.atomic.AtomicReference;

import org.fenlario.header.core.Completion;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.errorcode.ErrorCodeList;

class FieldsDone extends WhileDoneCompletion {
    private final AtomicReference<ErrorCode> errorCodeHolder;
    private final Completion completion;

    /**
     * The first argument goes to the superclass and the third is the one completed; the factory
     * passes the same completion for both.
     */
    FieldsDone(Completion completion, AtomicReference<ErrorCode> errorCodeHolder, Completion completion1) {
        super(completion);
        this.errorCodeHolder = errorCodeHolder;
        this.completion = completion1;
    }

    @Override
    public void done(ErrorCodeList errorCodeList) {
        // errorCodeList is not consulted, so errors reach this point only through the holder that
        // TupleBatchDone fills.
        ErrorCode errorCode = errorCodeHolder.get();
        if (errorCode != null) {
            completion.fail(errorCode);
            return;
        }
        completion.success();
    }
}
