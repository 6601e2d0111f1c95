/*
 * First step of the token-setting chain: it walks every security machine that SetTokenFlow loaded
 * for the pool and sends each one a message carrying the sync status event. Each reply is reported
 * into the loop's completion by ChangeSecurityMachineStatusCallBack. When all machines are done,
 * ChangeSecurityMachineStatusDone fails the chain or advances it. On a dry run the whole step is
 * skipped.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import java.util.Map;

import org.fenlario.core.asyncbatch.While;
import org.fenlario.crypto.securitymachine.ChangeSecurityMachineStatusMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.securitymachine.SecurityMachineStatusEvent;
import org.fenlario.header.securitymachine.SecurityMachineVO;

class ChangeSecurityMachineStatusFlow extends NoRollbackFlow {
    String __name__ = "change-the-status-of-all-security-machines";

    final SetTokenFlow setTokenFlow;
    private final APISetSecurityMachineKeyMsg msg;

    ChangeSecurityMachineStatusFlow(SetTokenFlow setTokenFlow, APISetSecurityMachineKeyMsg msg){
        this.setTokenFlow = setTokenFlow;
        this.msg = msg;
    }

    @Override
    public void run(final FlowTrigger trigger, Map data) {
        // The list comes from SetTokenFlow, which filled it in its constructor, so it holds the
        // machines found when the chain was built.
        new While<>(setTokenFlow.securityMachineVOList).each((vo, comp) -> {
            changeSecurityMachineStatus(vo, comp);
        }).run(new ChangeSecurityMachineStatusDone(this, trigger, new AsyncBackup[0], trigger));
    }

    @Override
    public boolean skip(Map data){
        // A dry-run request returns true, so no machine receives a status message.
        return msg.isDryRun();
    }

    /**
     * Builds and sends the sync message for one machine, addressed by that machine's uuid. The
     * completion passed in is the loop's handle for this element and reaches done through the
     * callback.
     */
    private void changeSecurityMachineStatus(SecurityMachineVO vo, WhileCompletion whileComplection){
        ChangeSecurityMachineStatusMsg cmsg = new ChangeSecurityMachineStatusMsg();
        cmsg.setUuid(vo.getUuid());
        cmsg.setStatusEvent(SecurityMachineStatusEvent.sync.toString());
        // Routes the message to the service that owns the machine before it is sent.
        setTokenFlow.base.bus.makeTargetServiceIdByResourceUuid(cmsg, "securityMachine", cmsg.getSecurityMachineUuid());
        setTokenFlow.base.bus.send(cmsg, new ChangeSecurityMachineStatusCallBack(this, whileComplection, new AsyncBackup[0], vo, whileComplection));
    }
}
