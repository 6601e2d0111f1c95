/*
 * Bridges a Completion to a workflow FlowTrigger: success moves the flow on with trigger.next, and
 * fail passes the error code straight to trigger.fail, so the flow step ends exactly as the
 * wrapped operation did.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCode;

class FlowTriggerCompletion extends Completion {
    private final CryptoManagerImpl$10 owner;
    private final FlowTrigger trigger;

    FlowTriggerCompletion(CryptoManagerImpl$10 owner, AsyncBackup inner, AsyncBackup[] otherBackups, FlowTrigger trigger) {
        super(inner, otherBackups);
        this.owner = owner;
        this.trigger = trigger;
    }

    @Override
    public void success() {
        trigger.next();
    }

    @Override
    public void fail(ErrorCode errorCode) {
        trigger.fail(errorCode);
    }
}
