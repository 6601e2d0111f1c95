/*
 * Receives the reply to the AddCCSCertificateMsg sent for an API add request and publishes the
 * APIAddCCSCertificateEvent that the caller created. run first applies the thread-context before
 * advice. It then passes a closure over the body to the async-backup around advice, which invokes
 * run_aroundBody0.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class CCSCertificateManagerImpl$1 extends CloudBusCallBack {
    final CCSCertificateManagerImpl manager;
    private final APIAddCCSCertificateEvent event;

    /**
     * The backup slot receives the original API message. The constructor ends with the
     * thread-context after advice, which pairs with the before advice at the start of run.
     */
    CCSCertificateManagerImpl$1(CCSCertificateManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, APIAddCCSCertificateEvent event) {
        super(backup, backups);
        this.manager = manager;
        this.event = event;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new CCSCertificateManagerImpl$1$AjcClosure1(new Object[]{this, reply}));
    }

    /**
     * On failure, the reply's error goes on the event and it is published without an inventory. On
     * success, the certificate VO from AddCCSCertificateReply becomes the inventory. Either branch
     * publishes the event once.
     */
    static final void run_aroundBody0(CCSCertificateManagerImpl$1 self, MessageReply reply) {
        if (!reply.isSuccess()) {
            self.event.setError(reply.getError());
            self.manager.bus.publish(self.event);
            return;
        }
        AddCCSCertificateReply addReply = reply.castReply();
        self.event.setInventory(CCSCertificateInventory.valueOf(addReply.getCertificate()));
        self.manager.bus.publish(self.event);
    }
}
