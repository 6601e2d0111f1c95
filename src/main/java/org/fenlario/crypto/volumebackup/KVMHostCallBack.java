/*
 * Cloud bus callback for an asynchronous HTTP call to a KVM host agent. run applies the thread
 * context advice and the async backup advice, then reaches processReply through its closure.
 * processReply maps the reply onto the ReturnValueCompletion in one of three ways: a bus failure,
 * a missing agent response, or an agent response whose own success flag chooses between success
 * and a wrapped error.
 */
package org.fenlario.crypto.volumebackup;

import org.fenlario.core.Platform;
import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.message.MessageReply;
import org.fenlario.kvm.KVMAgentCommands;
import org.fenlario.kvm.KVMHostAsyncHttpCallReply;

class KVMHostCallBack extends CloudBusCallBack {
    final ZbsVolumeBackupImageDownloadHandler handler;

    private final ReturnValueCompletion callback;
    /**
     * Class that the HTTP reply body is decoded into. It must be an AgentResponse subtype, or the
     * cast in processReply throws ClassCastException.
     */
    private final Class retClass;
    /**
     * hostUuid and path serve only to name the host and the agent path in error messages.
     */
    private final String hostUuid;
    private final String path;

    KVMHostCallBack(ZbsVolumeBackupImageDownloadHandler handler, AsyncBackup backup, AsyncBackup[] otherBackups, ReturnValueCompletion callback, Class retClass, String hostUuid, String path) {
        super(backup, otherBackups);
        this.handler = handler;
        this.callback = callback;
        this.retClass = retClass;
        this.hostUuid = hostUuid;
        this.path = path;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override // org.fenlario.core.cloudbus.CloudBusCallBack
    public void run(MessageReply reply) {
        // restore the thread context, then run the body under the async backup advice
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$9$53dc98a(this);
        AsyncBackupAspect.aspectOf().ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$10$f9de9980(this,
                new KVMHostCallBack$AjcClosure1(new Object[]{this, reply}));
    }

    static final void processReply(KVMHostCallBack o, MessageReply reply) {
        if (!reply.isSuccess()) {
            o.callback.fail(reply.getError());
            return;
        }
        KVMHostAsyncHttpCallReply kr = (KVMHostAsyncHttpCallReply) reply.castReply();
        KVMAgentCommands.AgentResponse rsp = (KVMAgentCommands.AgentResponse) kr.toResponse(o.retClass);
        if (rsp == null) {
            o.callback.fail(Platform.operr("kvm host[uuid:%s] returned null reply for path[%s]", o.hostUuid, o.path));
        } else if (rsp.isSuccess()) {
            o.callback.success(rsp);
        } else {
            // The agent's own error is attached with withException, so the outer error names the
            // host and path and still keeps the agent's detail.
            o.callback.fail(Platform.operr("kvm host[uuid:%s] path[%s] failed", o.hostUuid, o.path).withException(rsp.getError()));
        }
    }
}
