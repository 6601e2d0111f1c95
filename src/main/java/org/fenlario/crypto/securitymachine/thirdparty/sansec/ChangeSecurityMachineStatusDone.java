/*
 * Final callback of the per-machine status loop: if any machine recorded an error, it fails the
 * flow trigger with the first cause; with no causes it advances the chain to the pool state step.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.errorcode.ErrorCodeList;

class ChangeSecurityMachineStatusDone extends WhileDoneCompletion {
    private final FlowTrigger trigger;
    final ChangeSecurityMachineStatusFlow statusFlow;

    ChangeSecurityMachineStatusDone(ChangeSecurityMachineStatusFlow statusFlow, AsyncBackup __asyncBackup__, AsyncBackup[] __nestedAsyncBackups__, FlowTrigger trigger){
        super(__asyncBackup__, __nestedAsyncBackups__);
        this.statusFlow = statusFlow;
        this.trigger = trigger;
    }

    @Override
    public void done(ErrorCodeList errorCodeList){
        if (!errorCodeList.getCauses().isEmpty()){
            // Only the cause at index zero is passed on; errors from other machines are not part
            // of the failure.
            trigger.fail(errorCodeList.getCauses().get(0));
        }else{
            trigger.next();
        }
    }
}
