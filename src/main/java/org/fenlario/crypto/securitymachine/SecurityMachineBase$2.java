/*
 * Callback for the reply to a deletion request; it turns that reply into the outcome of an
 * APIDeleteSecurityMachineEvent and publishes the event on the bus. run applies the thread-context
 * before-advice, then the async backup around-advice, whose closure calls run_aroundBody0.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIDeleteSecurityMachineEvent;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class SecurityMachineBase$2 extends CloudBusCallBack {
    final /* synthetic */ SecurityMachineBase securityMachine;
    private final /* synthetic */ APIDeleteSecurityMachineEvent val$evt;

    SecurityMachineBase$2(SecurityMachineBase securityMachine, AsyncBackup backup, AsyncBackup[] backups, APIDeleteSecurityMachineEvent event) {
        super(backup, backups);
        this.securityMachine = securityMachine;
        this.val$evt = event;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new SecurityMachineBase$2$AjcClosure1(new Object[]{this, reply}));
    }

    final static void run_aroundBody0(SecurityMachineBase$2 callback, MessageReply reply) {
        // The event is published on both paths; a failed reply only adds its error, so a success
        // event goes out with no error set.
        if (!reply.isSuccess()) {
            callback.val$evt.setError(reply.getError());
        }
        callback.securityMachine.bus.publish(callback.val$evt);
    }
}
