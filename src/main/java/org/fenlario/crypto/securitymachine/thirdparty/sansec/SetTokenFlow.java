/*
 * Holds the shared state and the step order for setting a pool's token. The constructor queries
 * every security machine row whose pool uuid matches the API message. Setup runs the machine
 * status step before the pool state step and ends in SetTokenDoneHandler or SetTokenErrorHandler.
 * Both steps reach the bus through base and read the machine list from this object.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import java.util.List;

import org.fenlario.core.db.Q;
import org.fenlario.core.workflow.ShareFlow;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.securitymachine.SecurityMachineVO_;

class SetTokenFlow extends ShareFlow {
    private final APISetSecurityMachineKeyMsg msg;
    final SanSecSecretResourcePoolBase base;
    /**
     * Filled once in the constructor and read by ChangeSecurityMachineStatusFlow; it is not
     * queried again when the chain runs.
     */
    List<SecurityMachineVO> securityMachineVOList;
    private final ReturnValueCompletion completion;

    SetTokenFlow(final SanSecSecretResourcePoolBase base, APISetSecurityMachineKeyMsg msg, ReturnValueCompletion completion){
        this.base = base;
        this.msg = msg;
        this.completion = completion;

        securityMachineVOList = Q.New(SecurityMachineVO.class).eq(SecurityMachineVO_.secretResourcePoolUuid, msg.getSecretResourcePoolUuid()).list();
    }

    @Override
    public void setup(){
        // Machines are synced before the pool is activated; the pool step runs only after the
        // status loop advances the chain.
        flow(new ChangeSecurityMachineStatusFlow(this, msg));
        flow(new ChangeResourcePoolStateFlow(this, msg));

        done(new SetTokenDoneHandler(this, completion, new AsyncBackup[0], completion));

        error(new SetTokenErrorHandler(this, completion, new AsyncBackup[0], completion));
    }
}
