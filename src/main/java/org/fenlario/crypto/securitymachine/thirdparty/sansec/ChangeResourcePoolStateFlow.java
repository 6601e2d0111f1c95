/*
 * Second step of the token-setting chain: it sends one message that applies the activate state
 * event to the pool named by the API message. The bus reply goes to
 * ChangeResourcePoolStateCallBack, which moves the chain on or fails it, and the whole step is
 * skipped on a dry run.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import java.util.Map;

import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.crypto.securitymachine.secretresourcepool.ChangeSecretResourcePoolStateMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.securitymachine.SecretResourcePoolStateEvent;

class ChangeResourcePoolStateFlow extends NoRollbackFlow {
    String __name__;

    final SetTokenFlow setTokenFlow;
    private final APISetSecurityMachineKeyMsg msg;

    ChangeResourcePoolStateFlow (SetTokenFlow setTokenFlow, APISetSecurityMachineKeyMsg msg){
        this.setTokenFlow = setTokenFlow;
        this.msg = msg;

        // The name embeds the API message's uuid, so uuid abc gives
        // "change-resource-pool-abc-state".
        __name__ = String.format("change-resource-pool-%s-state",msg.getUuid());
    }

    @Override
    public void run(final FlowTrigger trigger, Map data) {
        ChangeSecretResourcePoolStateMsg cmsg = new ChangeSecretResourcePoolStateMsg();
        cmsg.setUuid(msg.getUuid());
        cmsg.setStateEvent(SecretResourcePoolStateEvent.activate.toString());
        // The message is addressed to the service that owns the pool before it is sent; the bus is
        // reached through SetTokenFlow's pool base.
        setTokenFlow.base.bus.makeTargetServiceIdByResourceUuid(cmsg, "secretResourcePool", cmsg.getSecretResourcePoolUuid());
        setTokenFlow.base.bus.send(cmsg, new ChangeResourcePoolStateCallBack(this, trigger, new AsyncBackup[0], trigger));
    }

    @Override
    public boolean skip(Map data){
        // A dry-run request returns true here, so the chain passes over this step and no state
        // message is sent.
        return msg.isDryRun();
    }
}
