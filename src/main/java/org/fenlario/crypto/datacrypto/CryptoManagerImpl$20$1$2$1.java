/*
 * Bus callback that turns a message reply into a flow decision. A failed reply fails the trigger
 * with the reply's error, and any other reply moves the flow to its next step. Entry goes through
 * thread-context and async-backup advice first.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class CryptoManagerImpl$20$1$2$1 extends CloudBusCallBack {

    final CryptoManagerImpl$20$1$2 outer;

    private final FlowTrigger trigger;

    CryptoManagerImpl$20$1$2$1(CryptoManagerImpl$20$1$2 outer, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger trigger) {
        super(backup, backups);
        this.outer = outer;
        this.trigger = trigger;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new CryptoManagerImpl$20$1$2$1$AjcClosure1(new Object[]{this, reply}));
    }

    static final void run_aroundBody0(CryptoManagerImpl$20$1$2$1 callback, MessageReply reply) {
        // The reply's own error code is passed through unchanged, so the flow's error handler sees
        // the remote failure.
        if (!reply.isSuccess()) {
            callback.trigger.fail(reply.getError());
        } else {
            callback.trigger.next();
        }
    }
}
