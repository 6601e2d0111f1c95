/*
 * Completion for the encrypted-column integrity step. success() calls trigger.next() and fail()
 * forwards the ErrorCode to trigger.fail(), so this step ends either by advancing or by failing
 * the chain of CryptoManagerImpl$21$1.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;

class CryptoManagerImpl$21$1$6$1 extends Completion {
    final CryptoManagerImpl$21$1$6 outer;
    private final FlowTrigger trigger;

    /**
     * Both AsyncBackup arguments go unchanged to Completion's constructor; the step passes its
     * message in the single-backup slot.
     */
    CryptoManagerImpl$21$1$6$1(CryptoManagerImpl$21$1$6 cryptoManagerImpl$21$1$6, AsyncBackup asyncBackup, AsyncBackup[] asyncBackupArr, FlowTrigger flowTrigger) {
        super(asyncBackup, asyncBackupArr);
        this.outer = cryptoManagerImpl$21$1$6;
        this.trigger = flowTrigger;
    }

    @Override
    public void success() {
        this.trigger.next();
    }

    @Override
    public void fail(ErrorCode errorCode) {
        this.trigger.fail(errorCode);
    }
}
