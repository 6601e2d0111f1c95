/*
 * Ends a per-machine loop: it fails the flow trigger with the first error cause the loop
 * collected, or advances the chain when none were recorded.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCodeList;

class ChangeSecurityMachineStatusPlainDone extends WhileDoneCompletion {
    private final FlowTrigger trigger;
    final ChangeSecurityMachineStatusFlow statusFlow;

    ChangeSecurityMachineStatusPlainDone(ChangeSecurityMachineStatusFlow statusFlow, AsyncBackup __asyncBackup__, AsyncBackup[] __nestedAsyncBackups__, FlowTrigger trigger){
        super(__asyncBackup__, __nestedAsyncBackups__);
        this.statusFlow = statusFlow;
        this.trigger = trigger;
    }

    @Override
    public void done(ErrorCodeList errorCodeList){
        if (!errorCodeList.getCauses().isEmpty()){
            // Several causes still yield one failure, built only from the cause at index zero.
            trigger.fail(errorCodeList.getCauses().get(0));
        }else{
            trigger.next();
        }
    }
}
