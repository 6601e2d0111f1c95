/*
 * Error handler for the attach-and-check flow chain. When the chain fails, it puts the error code
 * on the shared AttachCCSCertificateToAccountAndCheckCertificateReply and replies to the original
 * message, so the sender receives an answer on failure too. handle applies the thread-context
 * before advice and then hands the body to the async-backup around advice through the closure.
 */
package org.fenlario.crypto.ccs;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;

class CCSCertificateManagerImpl$10 extends FlowErrorHandler {
    final CCSCertificateManagerImpl manager;
    private final AttachCCSCertificateToAccountAndCheckCertificateReply attachReply;
    private final AttachCCSCertificateToAccountAndCheckCertificateMsg msg;

    /**
     * attachReply is the same object the chain's done handler receives, so whichever handler runs
     * fills it in and sends it.
     */
    CCSCertificateManagerImpl$10(CCSCertificateManagerImpl manager, AsyncBackup backup, AsyncBackup[] backups, AttachCCSCertificateToAccountAndCheckCertificateReply attachReply, AttachCCSCertificateToAccountAndCheckCertificateMsg msg) {
        super(backup, backups);
        this.manager = manager;
        this.attachReply = attachReply;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void handle(ErrorCode errCode, Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$16$1b1fd922(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(this, new CCSCertificateManagerImpl$10$AjcClosure1(new Object[]{this, errCode, data}));
    }

    /**
     * The data map is ignored; only the error code reaches the reply.
     */
    static final void handle_aroundBody0(CCSCertificateManagerImpl$10 self, ErrorCode errCode, Map data) {
        self.attachReply.setError(errCode);
        self.manager.bus.reply(self.msg, self.attachReply);
    }
}
