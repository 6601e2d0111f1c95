/*
 * Handles the reply to the AttachCCSCertificateToAccountMsg sent by the attach step. It either
 * fails the flow chain with the reply's error, or stores the returned inventory under
 * CertificateInventoryKey, where the done handler reads it, and moves the chain on. run applies
 * the thread-context advice and the async-backup around advice before the body.
 */
package org.fenlario.crypto.ccs;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.message.MessageReply;

class CCSCertificateManagerImpl$8$1 extends CloudBusCallBack {
    final CCSCertificateManagerImpl$8 outer;
    private final FlowTrigger trigger;
    private final Map data;

    CCSCertificateManagerImpl$8$1(CCSCertificateManagerImpl$8 outer, AsyncBackup backup, AsyncBackup[] backups, FlowTrigger trigger, Map data) {
        super(backup, backups);
        this.outer = outer;
        this.trigger = trigger;
        this.data = data;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this, new CCSCertificateManagerImpl$8$1$AjcClosure1(new Object[]{this, reply}));
    }

    /**
     * The inventory is stored before next is called, so it is already in the map when the chain
     * moves on.
     */
    static final void run_aroundBody0(CCSCertificateManagerImpl$8$1 self, MessageReply reply) {
        if (!reply.isSuccess()) {
            self.trigger.fail(reply.getError());
        } else {
            AttachCCSCertificateToAccountReply innerReply = reply.castReply();
            self.data.put("CertificateInventoryKey", innerReply.getInventory());
            self.trigger.next();
        }
    }
}
