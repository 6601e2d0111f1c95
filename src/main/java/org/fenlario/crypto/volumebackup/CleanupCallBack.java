/*
 * Cloud bus callback that turns a bus reply into a plain Completion outcome. run applies the
 * thread context advice and the async backup advice, and the closure it passes then calls
 * processReply, which reports either success or the reply's error.
 */
package org.fenlario.crypto.volumebackup;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.Completion;
import org.fenlario.header.message.MessageReply;

class CleanupCallBack extends CloudBusCallBack {
    final ZbsVolumeBackupImageDownloadHandler handler;

    private final Completion completion;

    /**
     * The superclass receives backup and otherBackups, and the HasThreadContextAspect after-advice
     * runs last, once every field is set.
     */
    CleanupCallBack(ZbsVolumeBackupImageDownloadHandler handler, AsyncBackup backup, AsyncBackup[] otherBackups, Completion completion) {
        super(backup, otherBackups);
        this.handler = handler;
        this.completion = completion;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override // org.fenlario.core.cloudbus.CloudBusCallBack
    public void run(MessageReply reply) {
        // restore the thread context, then run the body under the async backup advice
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new CleanupCallBack$AjcClosure1(new Object[]{this, reply}));
    }

    /**
     * An error reply passes its error through unchanged. A successful reply carries no payload
     * that is read here, so only success() is called.
     */
    static final void processReply(CleanupCallBack o, MessageReply reply) {
        if (!reply.isSuccess()) {
            o.completion.fail(reply.getError());
        } else {
            o.completion.success();
        }
    }
}
