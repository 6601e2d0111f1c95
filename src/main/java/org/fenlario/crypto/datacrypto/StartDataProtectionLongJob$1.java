/*
 * Bus callback that turns the reply to a start-data-protection message into the long job's
 * completion result. The constructor registers the callback with the thread-context aspect. run
 * first applies the thread-context before advice, then hands its body to the async-backup around
 * advice through a closure. That body either fails the completion with the reply's error or
 * succeeds it with a new API event.
 */
package org.fenlario.crypto.datacrypto;

import org.apache.logging.log4j.ThreadContext;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.crypto.datacrypto.api.APIStartDataProtectionEvent;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.message.MessageReply;

class StartDataProtectionLongJob$1 extends CloudBusCallBack{
final StartDataProtectionLongJob longJob;
private final ReturnValueCompletion completion;
StartDataProtectionLongJob$1(final StartDataProtectionLongJob longJob, AsyncBackup backup, AsyncBackup[] backups, final ReturnValueCompletion completion)
{
 super((backup), (backups));
this.longJob = longJob;
this.completion=completion;
HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
}	public void run(MessageReply reply) { 
SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980((this), new StartDataProtectionLongJob$1$AjcClosure1(new Object[]{this, reply}));
}
static final  void run_aroundBody0(StartDataProtectionLongJob$1 callBack, MessageReply reply){ 
                // A failed reply returns here, so the same completion is never also told of
                // success.
                if (!reply.isSuccess()) {
                    callBack.completion.fail(reply.getError());
                    return;
                }

                // The event's id is read from the "api" key of the log4j ThreadContext. It
                // therefore depends on that key being present on the thread that runs this body.
                APIStartDataProtectionEvent evt = new APIStartDataProtectionEvent(ThreadContext.get("api"));
                callBack.completion.success(evt);
            }
}
