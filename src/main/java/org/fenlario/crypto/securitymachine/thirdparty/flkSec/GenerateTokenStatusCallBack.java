package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.SecurityMachineStatusEvent;

/**
 * Reply callback for one machine inside a While loop. A failed reply is recorded on the loop
 * completion instead of failing at once.
 */
class GenerateTokenStatusCallBack extends CloudBusCallBack {
    final GenerateTokenFlow flow;
    private final FlkSecSecurityMachineVO vo;
    private final WhileCompletion whileCompletion;

    GenerateTokenStatusCallBack(GenerateTokenFlow flow, AsyncBackup asyncBackup, AsyncBackup[] backups, FlkSecSecurityMachineVO vo, WhileCompletion whileCompletion) {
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
        // done() runs for every reply, success or not, so the loop can finish.
        whileCompletion.done();
    }
}
