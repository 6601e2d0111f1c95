package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import java.util.Map;

import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.crypto.securitymachine.secretresourcepool.ChangeSecretResourcePoolStateMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.securitymachine.SecretResourcePoolStateEvent;

/**
 * Activates the pool over the bus after every machine passed the check. Its skip rule matches
 * ChangeMachineStatusFlow's.
 */
class ChangePoolStateFlow extends NoRollbackFlow {
    String __name__ = null;
    final TokenSetFlow flow;
    private final APISetSecurityMachineKeyMsg msg;

    ChangePoolStateFlow(TokenSetFlow flow, APISetSecurityMachineKeyMsg msg) {
        this.flow = flow;
        this.msg = msg;
        this.__name__ = String.format("change-resource-pool-%s-state", msg.getUuid());
    }

    public boolean skip(java.util.Map data) {
        return (flow.notActivatePoolOperation() || flow.isDryRunTokenCheck() || !flow.unsyncedMachineList.isEmpty());
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        ChangeSecretResourcePoolStateMsg cmsg = new ChangeSecretResourcePoolStateMsg();
        cmsg.setUuid(msg.getUuid());
        cmsg.setStateEvent(SecretResourcePoolStateEvent.activate.toString());
        // Routes the message to the service that owns this pool uuid.
        flow.pool.bus.makeTargetServiceIdByResourceUuid(cmsg, "secretResourcePool", cmsg.getSecretResourcePoolUuid());
        flow.pool.bus.send(cmsg, new ChangePoolStateReplyCallBack(this, trigger, new AsyncBackup[0], trigger));
    }
}
