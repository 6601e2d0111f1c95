package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCodeList;

/**
 * Ends a While loop. It fails the flow with the first recorded error, or moves on if none was
 * recorded.
 */
class GenerateTokenWhileDone extends WhileDoneCompletion {
    final GenerateTokenFlow flow;
    private final FlowTrigger trigger;

    GenerateTokenWhileDone(GenerateTokenFlow flow, AsyncBackup asyncBackup, AsyncBackup[] backups, FlowTrigger trigger) {
        super(asyncBackup, backups);
        this.flow = flow;
        this.trigger = trigger;
    }

    @Override
    public void done(ErrorCodeList errorCodeList) {
        if (!errorCodeList.getCauses().isEmpty()) {
            trigger.fail(errorCodeList.getCauses().get(0));
            return;
        }

        trigger.next();
    }
}
