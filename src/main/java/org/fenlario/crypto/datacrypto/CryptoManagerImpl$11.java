/*
 * Adapts a workflow's error callback onto a Completion, in the same way the done handler does.
 * handle first sets the thread context, then wraps its two arguments in an around closure for
 * AsyncBackupAspect. That closure calls handle_aroundBody0, which fails the captured completion
 * with the flow's error code.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowErrorHandler;
import org.fenlario.header.errorcode.ErrorCode;

class CryptoManagerImpl$11 extends FlowErrorHandler {
    final CryptoManagerImpl this$0;
    private final Completion val$completion;

    CryptoManagerImpl$11(CryptoManagerImpl this$0, AsyncBackup $super, AsyncBackup[] list, Completion completion) {
        this.this$0 = this$0;
        this.val$completion = completion;
        super($super, list);
        // Applied after the captured completion and the superclass are set up, so the advice sees
        // a complete handler.
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    public void handle(ErrorCode errCode, Map data) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$16$1b1fd922(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$17$c80dad98(this,
                new CryptoManagerImpl$11$AjcClosure1(new Object[]{this, errCode, data}));
    }

    // body of handle, invoked through the around-advice closure
    static final void handle_aroundBody0(CryptoManagerImpl$11 ajc$this, ErrorCode errCode, Map data) {
        // The error code reaches the caller unchanged; the data map that came with the error is
        // not forwarded.
        ajc$this.val$completion.fail(errCode);
    }
}
