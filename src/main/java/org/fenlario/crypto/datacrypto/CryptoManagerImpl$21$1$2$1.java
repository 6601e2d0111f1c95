/*
 * This bus callback handles the reply to the confidentiality request. A failed reply fails the
 * flow step with the reply's own error, and any other reply advances the flow.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class CryptoManagerImpl$21$1$2$1 extends CloudBusCallBack {

    final CryptoManagerImpl$21$1$2 outer;
    private final FlowTrigger trigger;

    CryptoManagerImpl$21$1$2$1(CryptoManagerImpl$21$1$2 outer, AsyncBackup __ab__, AsyncBackup[] __abs__, FlowTrigger trigger) {
        this.outer = outer;
        this.trigger = trigger;
        super(__ab__, __abs__);
    }

    @Override
    public void run(MessageReply reply) {
        if (!reply.isSuccess()) {
            trigger.fail(reply.getError());
            return;
        }

        trigger.next();
    }
}
