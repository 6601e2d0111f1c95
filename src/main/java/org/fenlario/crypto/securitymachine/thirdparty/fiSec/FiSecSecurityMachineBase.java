/*
 * Supplies the FiSec versions of the hooks that the shared machine base calls: building the
 * inventory, applying updates, checking the connection and cleaning up on delete. Updates add only
 * the port to the generic fields. When a machine is deleted, the pool state is reset only if no
 * other machine still belongs to the same pool.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import org.fenlario.crypto.securitymachine.ConnectSecurityMachineInfo;
import org.fenlario.crypto.securitymachine.SecurityMachine;
import org.fenlario.crypto.securitymachine.SecurityMachineBase;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateFiSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateSecurityMachineMsg;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineStatusEvent;
import org.fenlario.header.securitymachine.SecurityMachineVO;

/**
 * Security machine of the FiSec model: connects with its IP and port; a reconnect of an existing
 * machine marks it synced.
 */
public class FiSecSecurityMachineBase extends SecurityMachineBase implements SecurityMachine {
    FiSecSecurityMachineBase(SecurityMachineVO self) {
        super(self);
    }

    /**
     * Narrows the inherited self field; the FiSec factory loads machines from the FiSec entity
     * table, so the cast holds for every machine it builds.
     */
    private FiSecSecurityMachineVO getSelf() {
        return (FiSecSecurityMachineVO) self;
    }

    @Override
    protected SecurityMachineInventory getSelfInventory() {
        return FiSecSecurityMachineInventory.valueOf(getSelf());
    }

    @Override
    protected SecurityMachineVO updateSecurityMachine(APIUpdateSecurityMachineMsg msg) {
        // Other update messages carry no port, so only the generic fields are applied.
        if (!(msg instanceof APIUpdateFiSecSecurityMachineMsg)) {
            return super.updateSecurityMachine(msg);
        }

        FiSecSecurityMachineVO vo = (FiSecSecurityMachineVO) super.updateSecurityMachine(msg);
        // If the parent returns null, the current entity is used instead, so a port-only update is
        // still written and returned.
        vo = vo == null ? getSelf() : vo;
        // A null port means leave it unchanged; for example, a message with port 1818 replaces the
        // stored port, and a message without a port keeps it.
        if (((APIUpdateFiSecSecurityMachineMsg) msg).getPort() != null) {
            vo.setPort(((APIUpdateFiSecSecurityMachineMsg) msg).getPort());
        }
        return vo;
    }

    @Override
    protected void deleteHook(Completion completion) {
        // Other machines still use the pool, so its state is left alone and the delete carries on.
        if (SecurityMachineHelper.existOtherSecurityMachine(self.getSecretResourcePoolUuid(), self.getUuid())) {
            completion.success();
            return;
        }
        resetSecretResourcePoolState(completion);
    }

    @Override
    protected ErrorableValue<Boolean> isConnected(SecurityMachineClient client) {
        // This model uses no password, so null is passed as the third argument.
        return client.connect(getSelf().getManagementIp(), getSelf().getPort(), null);
    }

    @Override
    protected void executeConnectActions(ConnectSecurityMachineInfo info, SecurityMachineClient client, Completion completion) {
        ErrorableValue<Boolean> res = isConnected(client);
        if (!res.isSuccess()) {
            completion.fail(res.error);
            return;
        }
        // A machine that was just added keeps its current status here; only a machine that already
        // existed is switched to sync.
        if (!info.isNewAdded()) {
            changeConnectionStatus(SecurityMachineStatusEvent.sync);
        }
        completion.success();
    }
}
