/*
 * Callback for a secret resource pool heartbeat check that runs inside a task chain. On success it
 * answers the heartbeat message with the returned reply. On failure it builds an empty reply
 * carrying the error code and answers with that. Both paths then call chain.next(), and both send
 * the answer through the bus of task.outer. Each public callback applies SetThreadContextAspect
 * before-advice; AsyncBackupAspect around-advice then reaches the aroundBody2 or aroundBody6
 * layer, which adds CompletionSingleCallAspect around-advice before aroundBody0 or aroundBody4
 * does the work.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.core.aspect.AsyncBackupAspect;
import org.fenlario.core.aspect.CompletionSingleCallAspect;
import org.fenlario.core.aspect.SetThreadContextAspect;
import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.HasThreadContextAspect;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.errorcode.ErrorCode;

class SecretResourcePoolBase$8$1
        extends ReturnValueCompletion<SecretResourcePoolHeartbeatDetectionReply> {
    /**
     * Enclosing task; its outer field supplies the bus used for every reply.
     */
    final SecretResourcePoolBase$8 task;
    private final SecretResourcePoolHeartbeatDetectionMsg msg;
    /**
     * Chain that both outcomes advance, after the reply has been sent.
     */
    private final SyncTaskChain chain;

    SecretResourcePoolBase$8$1(SecretResourcePoolBase$8 task, AsyncBackup backup, AsyncBackup[] backups, SecretResourcePoolHeartbeatDetectionMsg msg, SyncTaskChain chain) {
        super(backup, backups);
        this.task = task;
        this.msg = msg;
        this.chain = chain;
        HasThreadContextAspect.aspectOf().ajc$after$org_fenlario_header_HasThreadContextAspect$1$82d72a2(this);
    }

    @Override
    public void success(SecretResourcePoolHeartbeatDetectionReply returnValue) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$4$1c333b0d(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        // Slot 1 holds the reply value, which SecretResourcePoolBase$8$1$AjcClosure3 casts back
        // from state[1].
        Object[] args = new Object[2];
        args[0] = this;
        args[1] = returnValue;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$3$993caa57(this,
                new SecretResourcePoolBase$8$1$AjcClosure3(args));
    }

    @Override
    public void fail(ErrorCode errorCode) {
        SetThreadContextAspect.aspectOf().ajc$before$org_fenlario_core_aspect_SetThreadContextAspect$5$7ca6ec36(this);
        AsyncBackupAspect aspect = AsyncBackupAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = this;
        // Slot 1 holds the error code, which SecretResourcePoolBase$8$1$AjcClosure7 casts back
        // from state[1].
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_AsyncBackupAspect$4$93d2d12c(this,
                new SecretResourcePoolBase$8$1$AjcClosure7(args));
    }

    static final void success_aroundBody0(SecretResourcePoolBase$8$1 self, SecretResourcePoolHeartbeatDetectionReply reply) {
        // The reply returned by the check is sent unchanged as the answer to msg.
        self.task.outer.bus.reply(self.msg, reply);
        self.chain.next();
    }

    static final void success_aroundBody2(SecretResourcePoolBase$8$1 self, SecretResourcePoolHeartbeatDetectionReply reply) {
        // CompletionSingleCallAspect wraps the success body; fail_aroundBody6 mirrors this for the
        // failure path with its own advice method.
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = self;
        args[1] = reply;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$3$788c73d1(self,
                new SecretResourcePoolBase$8$1$AjcClosure1(args));
    }

    static final void fail_aroundBody4(SecretResourcePoolBase$8$1 self, ErrorCode errorCode) {
        // A fresh reply carrying only the error, so the requester still gets an answer when the
        // check fails.
        SecretResourcePoolHeartbeatDetectionReply reply = new SecretResourcePoolHeartbeatDetectionReply();
        reply.setError(errorCode);
        self.task.outer.bus.reply(self.msg, reply);
        self.chain.next();
    }

    static final void fail_aroundBody6(SecretResourcePoolBase$8$1 self, ErrorCode errorCode) {
        CompletionSingleCallAspect aspect = CompletionSingleCallAspect.aspectOf();
        Object[] args = new Object[2];
        args[0] = self;
        args[1] = errorCode;
        aspect.ajc$around$org_fenlario_core_aspect_CompletionSingleCallAspect$4$67db9e5c(self,
                new SecretResourcePoolBase$8$1$AjcClosure5(args));
    }
}
