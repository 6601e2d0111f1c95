package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import java.util.Map;

import org.fenlario.core.asyncbatch.While;
import org.fenlario.crypto.securitymachine.ChangeSecurityMachineStatusMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.securitymachine.SecurityMachineStatusEvent;

/**
 * Sends the sync status event to every machine the check covered.
 */
class ChangeMachineStatusFlow extends NoRollbackFlow {
    String __name__ = "change-the-status-of-all-security-machines";
    final TokenSetFlow flow;

    ChangeMachineStatusFlow(TokenSetFlow flow) {
        this.flow = flow;
    }

    public boolean skip(java.util.Map data) {
        // Skipped for non-activate requests, dry runs, and when any machine was unsynced. No
        // machine changes status unless all passed.
        return (flow.notActivatePoolOperation() || flow.isDryRunTokenCheck() || !flow.unsyncedMachineList.isEmpty());
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // A message goes to every machine. The loop ends once all replies are in, and fails with
        // the first error.
        new While<>(flow.checkMachineList).each((vo, whileComplection) ->
                changeMachineStatus(vo, whileComplection)).run(new ChangeMachineStatusWhileDone(this, trigger, trigger, new AsyncBackup[0]));
    }

    private void changeMachineStatus(FlkSecSecurityMachineVO vo, WhileCompletion whileComplection) {
        ChangeSecurityMachineStatusMsg cmsg = new ChangeSecurityMachineStatusMsg();
        cmsg.setUuid(vo.getUuid());
        cmsg.setStatusEvent(SecurityMachineStatusEvent.sync.toString());
        flow.pool.bus.makeTargetServiceIdByResourceUuid(cmsg, "securityMachine", cmsg.getSecurityMachineUuid());
        flow.pool.bus.send(cmsg, new ChangeMachineStatusReplyCallBack(this, whileComplection, new AsyncBackup[0], vo, whileComplection));
    }
}
