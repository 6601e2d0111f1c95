package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class ChangePoolStateReplyCallBack extends CloudBusCallBack {
    final ChangePoolStateFlow flow;
    private final FlowTrigger trigger;

    ChangePoolStateReplyCallBack(ChangePoolStateFlow flow, AsyncBackup asyncBackup, AsyncBackup[] backups, FlowTrigger trigger) {
        super(asyncBackup, backups);
        this.flow = flow;
        this.trigger = trigger;
    }

    @Override
    public void run(MessageReply reply) {
        // Any failed reply fails the chain, whether or not an error code is attached.
        if (!reply.isSuccess()) {
            trigger.fail(reply.getError());
            return;
        }
        trigger.next();
    }
}
