/*
 * Done handler for the attach-and-check chain. Once the chain completes, it copies the inventory
 * stored by the attach step into the shared reply and answers the original
 * AttachCCSCertificateToAccountAndCheckCertificateMsg. handle applies the thread-context advice
 * and runs the body inside the async-backup around advice through the closure.
 */
package org.fenlario.crypto.ccs;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class CCSCertificateManagerImpl$9 extends FlowDoneHandler {
    final CCSCertificateManagerImpl manager;
    /**
     * Shared with the error handler; one reply object is created per request.
     */
    private final AttachCCSCertificateToAccountAndCheckCertificateReply attachReply;
    private final AttachCCSCertificateToAccountAndCheckCertificateMsg msg;

    CCSCertificateManagerImpl$9(CCSCertificateManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, AttachCCSCertificateToAccountAndCheckCertificateReply attachReply, AttachCCSCertificateToAccountAndCheckCertificateMsg msg) {
        super(backup, backups);
        this.manager = manager;
        this.attachReply = attachReply;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void handle(Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(this, new CCSCertificateManagerImpl$9$AjcClosure1(new Object[]{this, data}));
    }

    static final void handle_aroundBody0(CCSCertificateManagerImpl$9 self, Map data) {
        // The attach step's callback writes CertificateInventoryKey just before it calls next, so
        // here the key holds the attached certificate's inventory.
        CCSCertificateInventory inventory = (CCSCertificateInventory) data.get("CertificateInventoryKey");
        self.attachReply.setInventory(inventory);
        self.manager.bus.reply(self.msg, self.attachReply);
    }
}
