/*
 * Publishes the APIAttachCCSCertificateToAccountEvent after the attach request sent for the API
 * message replies. That request is either a plain attach or an attach-and-check, depending on
 * whether a new certificate is created. run applies the thread-context advice and runs the body
 * inside the async-backup around advice.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class CCSCertificateManagerImpl$4 extends CloudBusCallBack {
    final CCSCertificateManagerImpl manager;
    /**
     * Only the message id is read from msg.
     */
    private final APIAttachCCSCertificateToAccountMsg msg;

    CCSCertificateManagerImpl$4(CCSCertificateManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, APIAttachCCSCertificateToAccountMsg msg) {
        super(backup, backups);
        this.manager = manager;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new CCSCertificateManagerImpl$4$AjcClosure1(new Object[]{this, reply}));
    }

    /**
     * One event is published per reply: an error-only event on failure, otherwise the inventory
     * read from the reply cast to AttachCCSCertificateToAccountReply.
     */
    static final void run_aroundBody0(CCSCertificateManagerImpl$4 self, MessageReply reply) {
        APIAttachCCSCertificateToAccountEvent event = new APIAttachCCSCertificateToAccountEvent(self.msg.getId());
        if (!reply.isSuccess()) {
            event.setError(reply.getError());
            self.manager.bus.publish(event);
            return;
        }

        AttachCCSCertificateToAccountReply innerReply = reply.castReply();
        event.setInventory(innerReply.getInventory());
        self.manager.bus.publish(event);
    }
}
