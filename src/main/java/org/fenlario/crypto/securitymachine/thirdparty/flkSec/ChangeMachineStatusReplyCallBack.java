package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.SecurityMachineStatusEvent;

/**
 * Reply callback for one status change. A failure is added to the loop's errors rather than
 * failing the flow directly.
 */
class ChangeMachineStatusReplyCallBack extends CloudBusCallBack {
    final ChangeMachineStatusFlow flow;
    private final FlkSecSecurityMachineVO vo;
    private final WhileCompletion whileCompletion;

    ChangeMachineStatusReplyCallBack(ChangeMachineStatusFlow flow, AsyncBackup asyncBackup, AsyncBackup[] backups, FlkSecSecurityMachineVO vo, WhileCompletion whileCompletion) {
        super(asyncBackup, backups);
        this.flow = flow;
        this.vo = vo;
        this.whileCompletion = whileCompletion;
    }

    @Override
    public void run(MessageReply reply) {
        if (!reply.isSuccess() && reply.getError() != null) {
            FlkSecSecretResourcePoolBase.logger.debug(String.format("failed to security machine status from %s to %s, because %s",
                    vo.getStatus(), SecurityMachineStatusEvent.sync.toString(), reply.getError()));

            whileCompletion.addError(reply.getError());
        }
        // Called on every reply so the While loop can complete.
        whileCompletion.done();
    }
}
