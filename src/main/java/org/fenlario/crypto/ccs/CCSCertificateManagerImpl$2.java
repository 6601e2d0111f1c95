/*
 * Turns the reply to a DeleteCCSCertificateMsg into the APIDeleteCCSCertificateEvent for the
 * original API message. run applies the thread-context before advice and passes the body to the
 * async-backup around advice through the closure.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class CCSCertificateManagerImpl$2 extends CloudBusCallBack {
    final CCSCertificateManagerImpl manager;
    /**
     * Only the message id is read from msg; it ties the event back to the caller.
     */
    private final APIDeleteCCSCertificateMsg msg;

    CCSCertificateManagerImpl$2(CCSCertificateManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, APIDeleteCCSCertificateMsg msg) {
        super(backup, backups);
        this.manager = manager;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new CCSCertificateManagerImpl$2$AjcClosure1(new Object[]{this, reply}));
    }

    /**
     * An event is published on success and failure alike. The reply's error is attached only when
     * the reply failed.
     */
    static final void run_aroundBody0(CCSCertificateManagerImpl$2 self, MessageReply reply) {
        APIDeleteCCSCertificateEvent event = new APIDeleteCCSCertificateEvent(self.msg.getId());
        if (!reply.isSuccess()) {
            event.setError(reply.getError());
        }
        self.manager.bus.publish(event);
    }
}
