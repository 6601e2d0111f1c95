/*
 * Per-machine reply handler for the status loop. On a failed reply that carries an error, it logs
 * the machine's current status and the sync event and records the error in the loop's completion.
 * On every path it then calls done, so each machine counts as finished.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.fenlario.core.cloudbus.CloudBusCallBack;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileCompletion;
import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.SecurityMachineStatusEvent;
import org.fenlario.header.securitymachine.SecurityMachineVO;

class ChangeSecurityMachineStatusCallBack extends CloudBusCallBack {
    private final SecurityMachineVO vo;
    private final WhileCompletion whileCompletion;
    final ChangeSecurityMachineStatusFlow statusFlow;

    ChangeSecurityMachineStatusCallBack(ChangeSecurityMachineStatusFlow statusFlow, AsyncBackup __asyncBackup__, AsyncBackup[] __nestedAsyncBackups__, SecurityMachineVO vo, WhileCompletion whileCompletion){
        super(__asyncBackup__, __nestedAsyncBackups__);
        this.statusFlow = statusFlow;
        this.vo = vo;
        this.whileCompletion = whileCompletion;
    }

    @Override
    public void run(MessageReply reply){
        // A failed reply without an error object is not recorded, so the loop treats that machine
        // as a success.
        if (!reply.isSuccess() && reply.getError() != null){
            SanSecSecretResourcePoolBase.logger.debug(String.format("failed to security machine status from %s to %s, because %s", vo.getStatus(), SecurityMachineStatusEvent.sync.toString(), reply.getError()));
            whileCompletion.addError(reply.getError());
        }
        // done runs on both paths so that each element of the loop is marked finished once,
        // whatever the reply was.
        whileCompletion.done();
    }
}
