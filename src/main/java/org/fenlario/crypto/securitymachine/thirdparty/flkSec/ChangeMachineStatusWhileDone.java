package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCodeList;

/**
 * Ends the status loop: the first recorded error fails the flow, otherwise the chain moves on.
 */
class ChangeMachineStatusWhileDone extends WhileDoneCompletion {
    final ChangeMachineStatusFlow flow;
    private final FlowTrigger trigger;

    ChangeMachineStatusWhileDone(ChangeMachineStatusFlow flow, FlowTrigger trigger, AsyncBackup asyncBackup, AsyncBackup[] backups) {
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
