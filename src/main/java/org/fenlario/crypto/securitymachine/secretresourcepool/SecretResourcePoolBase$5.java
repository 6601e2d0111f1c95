/*
 * Completion step of a secret resource pool deletion flow. When the flow finishes, handle starts a
 * full asynchronous cascade named "deletion.cleanup" for the stored issuer and context list. The
 * nested SecretResourcePoolBase$5$1 callback then calls complete() to publish the stored
 * APIDeleteSecretResourcePoolEvent on the base's bus. handle applies SetThreadContextAspect
 * before-advice, then reaches handle_aroundBody0 through AsyncBackupAspect around-advice and the
 * SecretResourcePoolBase$5$AjcClosure1 closure.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import java.util.List;
import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIDeleteSecretResourcePoolEvent;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIDeleteSecretResourcePoolMsg;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class SecretResourcePoolBase$5 extends FlowDoneHandler {
    final SecretResourcePoolBase base;
    /**
     * Event held until complete() publishes it; nothing in this class modifies it.
     */
    private final APIDeleteSecretResourcePoolEvent evt;
    private final String issuer;
    /**
     * Cascade context, passed unchanged to asyncCascadeFull together with issuer.
     */
    private final List ctx;
    private final APIDeleteSecretResourcePoolMsg msg;

    SecretResourcePoolBase$5(SecretResourcePoolBase base, AsyncBackup backup, AsyncBackup[] backups, APIDeleteSecretResourcePoolEvent evt, String issuer, List ctx, APIDeleteSecretResourcePoolMsg msg) {
        super(backup, backups);
        this.base = base;
        this.evt = evt;
        this.issuer = issuer;
        this.ctx = ctx;
        this.msg = msg;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    /**
     * Reached from both outcomes of the cascade callback, so the event is published after cleanup
     * ends rather than as soon as the flow finishes.
     */
    final void complete() {
        base.bus.publish(evt);
    }

    
    public void handle(Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // Slot 0 is this handler and slot 1 the data map, which
        // SecretResourcePoolBase$5$AjcClosure1 reads back as state[1].
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = data;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(this,
                new SecretResourcePoolBase$5$AjcClosure1(args));
    }

    // runs the cascade cleanup, then publishes the deletion event
    static final void handle_aroundBody0(SecretResourcePoolBase$5 self, Map data) {
        // The cascade receives only the issuer and context, and the delete message is passed to
        // the callback as its backup.
        self.base.casf.asyncCascadeFull("deletion.cleanup", self.issuer, self.ctx,
                new SecretResourcePoolBase$5$1(self, self.msg));
    }
}
