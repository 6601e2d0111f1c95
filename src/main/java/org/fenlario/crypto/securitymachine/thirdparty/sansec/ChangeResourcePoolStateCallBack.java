/*
 * Bridges the bus reply for the pool state change back into the flow chain. A failed reply fails
 * the trigger with the reply's error, and a successful one advances the chain.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class ChangeResourcePoolStateCallBack extends CloudBusCallBack {
    private final FlowTrigger trigger;
    final ChangeResourcePoolStateFlow poolStateFlow;

    ChangeResourcePoolStateCallBack(ChangeResourcePoolStateFlow poolStateFlow, AsyncBackup __asyncBackup__, AsyncBackup[] __nestedAsyncBackups__, FlowTrigger trigger){
        super(__asyncBackup__, __nestedAsyncBackups__);
        this.poolStateFlow = poolStateFlow;
        this.trigger = trigger;
    }

    @Override
    public void run(MessageReply reply){
        if (!reply.isSuccess()){
            trigger.fail(reply.getError());
            // Returning here keeps the trigger from being both failed and advanced for one reply.
            return;
        }

        trigger.next();
    }
}
