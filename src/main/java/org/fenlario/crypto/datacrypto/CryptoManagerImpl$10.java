/*
 * Adapts a workflow's done callback onto a Completion. When the flow finishes, handle first sets
 * the thread context. It then routes the call through AsyncBackupAspect's around advice, using a
 * closure that holds this handler and the result map. That closure ends in handle_aroundBody0,
 * which reports plain success to the captured completion.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowDoneHandler;

class CryptoManagerImpl$10 extends FlowDoneHandler {
    final CryptoManagerImpl this$0;
    private final Completion val$completion;

    CryptoManagerImpl$10(CryptoManagerImpl this$0, AsyncBackup $super, AsyncBackup[] list, Completion completion) {
        this.this$0 = this$0;
        this.val$completion = completion;
        super($super, list);
        // The after advice runs once both captured fields and the superclass are set, so it sees a
        // fully built handler.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void handle(Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$15$826dd2c0(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$16$e2d8978a(this,
                new CryptoManagerImpl$10$AjcClosure1(new Object[]{this, data}));
    }

    // body of handle, invoked through the around-advice closure
    static final void handle_aroundBody0(CryptoManagerImpl$10 ajc$this, Map data) {
        // Only the outcome is passed on: the captured completion gets success, and the data map
        // goes nowhere.
        ajc$this.val$completion.success();
    }
}
