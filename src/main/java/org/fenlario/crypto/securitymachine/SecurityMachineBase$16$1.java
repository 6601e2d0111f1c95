/*
 * Flow step that calls the owning machine's connectHook with the message's newAdded flag. On
 * failure the error is set on the reply first. In both outcomes the reply is sent before
 * chain.next() releases the SyncTaskChain, and only after that is the flow trigger moved on or
 * failed.
 */
package org.fenlario.crypto.securitymachine;

import java.util.Map;

import org.fenlario.core.thread.SyncTaskChain;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorCode;

/**
 * The only step of the connect flow: runs connectHook, answers the message and frees the queue on
 * both outcomes, since the flow has no done or error handler.
 */
class SecurityMachineBase$16$1 extends NoRollbackFlow {
    /**
     * Enclosing task; its this$0 is the SecurityMachineBase whose hook and bus are used here.
     */
    final SecurityMachineBase$16 task;
    private final ConnectSecurityMachineMsg msg;
    private final ConnectSecurityMachineReply reply;
    private final SyncTaskChain chain;

    SecurityMachineBase$16$1(SecurityMachineBase$16 task, ConnectSecurityMachineMsg msg, ConnectSecurityMachineReply reply, SyncTaskChain chain) {
        this.task = task;
        this.msg = msg;
        this.reply = reply;
        this.chain = chain;
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        task.this$0.connectHook(new ConnectSecurityMachineInfo(msg.isNewAdded()), new Completion(trigger) {
            @Override
            public void success() {
                task.this$0.bus.reply(msg, reply);
                chain.next();
                trigger.next();
            }

            @Override
            public void fail(ErrorCode errorCode) {
                // Setting the error before replying lets the requester see the hook's failure, and
                // trigger.fail receives the same code.
                reply.setError(errorCode);
                task.this$0.bus.reply(msg, reply);
                chain.next();
                trigger.fail(errorCode);
            }
        });
    }
}
