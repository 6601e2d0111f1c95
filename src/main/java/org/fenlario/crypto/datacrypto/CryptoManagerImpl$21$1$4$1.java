/*
 * This completion forwards an outcome to the flow trigger: success moves the flow to the next
 * step, and fail fails the trigger with the given error code.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;

class CryptoManagerImpl$21$1$4$1 extends Completion {

    final CryptoManagerImpl$21$1$4 outer;
    private final FlowTrigger trigger;

    CryptoManagerImpl$21$1$4$1(CryptoManagerImpl$21$1$4 outer, AsyncBackup __ab__, AsyncBackup[] __abs__, FlowTrigger trigger) {
        this.outer = outer;
        this.trigger = trigger;
        super(__ab__, __abs__);
    }

    @Override
    public void success() {
        trigger.next();
    }

    /**
     * The error code is passed through unchanged, so the flow sees the error exactly as the caller
     * reported it.
     */
    @Override
    public void fail(ErrorCode errorCode) {
        trigger.fail(errorCode);
    }
}
