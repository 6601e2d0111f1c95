/*
 * Publishes the APIUpdateCCSCertificateAccountStateEvent once the
 * UpdateCCSCertificateAccountStateMsg sent for the API request replies. run applies the
 * thread-context advice, and then the async-backup around advice invokes run_aroundBody0 through
 * the closure.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class CCSCertificateManagerImpl$3 extends CloudBusCallBack {
    final CCSCertificateManagerImpl manager;
    private final APIUpdateCCSCertificateAccountStateMsg msg;

    CCSCertificateManagerImpl$3(CCSCertificateManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, APIUpdateCCSCertificateAccountStateMsg msg) {
        super(backup, backups);
        this.manager = manager;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new CCSCertificateManagerImpl$3$AjcClosure1(new Object[]{this, reply}));
    }

    /**
     * One event is published per reply. On failure it holds only the error and the method returns
     * early. On success it carries the inventory from UpdateCCSCertificateAccountStateReply.
     */
    static final void run_aroundBody0(CCSCertificateManagerImpl$3 self, MessageReply reply) {
        // The event reuses the API message id, so the caller can match it to its request.
        APIUpdateCCSCertificateAccountStateEvent event = new APIUpdateCCSCertificateAccountStateEvent(self.msg.getId());
        if (!reply.isSuccess()) {
            event.setError(reply.getError());
            self.manager.bus.publish(event);
            return;
        }

        // castReply runs only after the success check, so a failed reply is never cast.
        UpdateCCSCertificateAccountStateReply innerReply = reply.castReply();
        event.setInventory(innerReply.getInventory());
        self.manager.bus.publish(event);
    }
}
