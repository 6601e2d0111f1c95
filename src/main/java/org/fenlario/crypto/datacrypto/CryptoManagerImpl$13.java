/*
 * Finishes an add-integrity-resource API call once the bus replies. run sets the thread context,
 * then goes through AsyncBackupAspect's around advice, whose closure reaches run_aroundBody0. That
 * body copies a failed reply's error onto the captured event. It then publishes the event on the
 * outer manager's bus.
 */
package org.fenlario.crypto.datacrypto;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.crypto.datacrypto.api.APIAddIntegrityResourceEvent;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.message.MessageReply;

class CryptoManagerImpl$13 extends CloudBusCallBack {
    final CryptoManagerImpl this$0;
    private final APIAddIntegrityResourceEvent val$event;

    CryptoManagerImpl$13(CryptoManagerImpl this$0, AsyncBackup $super, AsyncBackup[] list, APIAddIntegrityResourceEvent event) {
        this.this$0 = this$0;
        this.val$event = event;
        super($super, list);
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void run(MessageReply reply) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new CryptoManagerImpl$13$AjcClosure1(new Object[]{this, reply}));
    }

    // body of run, invoked through the around-advice closure
    static final void run_aroundBody0(CryptoManagerImpl$13 ajc$this, MessageReply reply) {
        // Only a failed reply changes the event; a successful reply publishes it exactly as it was
        // built.
        if (!reply.isSuccess()) {
            ajc$this.val$event.setError(reply.getError());
        }
        // Publishing sits outside the if, so each call of run publishes the event once, whether
        // the reply succeeded or failed.
        ajc$this.this$0.bus.publish(ajc$this.val$event);
    }
}
