/*
 * Wraps a stored SanSec security machine record as a SecurityMachine, adding port and password
 * handling to the shared base behaviour. Updates apply the base fields first, then overwrite port
 * and password only where the update message supplies them. Both the connectivity check and the
 * connect action call the client with the management IP, port and password from the stored record.
 * Deletion resets the secret resource pool only when no other machine still references it.
 * Incoming messages are routed by type to the base API or local handlers.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import org.fenlario.crypto.securitymachine.ConnectSecurityMachineInfo;
import org.fenlario.crypto.securitymachine.SecurityMachine;
import org.fenlario.crypto.securitymachine.SecurityMachineBase;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateSanSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateSecurityMachineMsg;
import org.fenlario.header.core.AsyncSafe;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineStatusEvent;
import org.fenlario.header.securitymachine.SecurityMachineVO;

public class SanSecSecurityMachineBase extends SecurityMachineBase implements SecurityMachine {

    SanSecSecurityMachineBase(SecurityMachineVO self) {
        super(self);
    }

    @Override
    protected SecurityMachineVO updateSecurityMachine(APIUpdateSecurityMachineMsg msg) {
        // Other update message types get only the base update, so the SanSec cast below is reached
        // only for the SanSec message subtype.
        if (!(msg instanceof APIUpdateSanSecSecurityMachineMsg)) {
            return super.updateSecurityMachine(msg);
        }
        SanSecSecurityMachineVO vo = (SanSecSecurityMachineVO) super.updateSecurityMachine(msg);
        // If the base update returns null, fall back to this machine's own record so port and
        // password changes still land somewhere.
        vo = vo == null ? getSelf() : vo;
        APIUpdateSanSecSecurityMachineMsg umsg = (APIUpdateSanSecSecurityMachineMsg) msg;
        // A null field means unchanged, e.g. a message carrying port 1818 and no password updates
        // only the port.
        if (umsg.getPort() != null) {
            vo.setPort(umsg.getPort());
        }
        if (umsg.getPassword() != null) {
            vo.setPassword(umsg.getPassword());
        }
        return vo;
    }

    /**
     * The cast holds because the factory builds this class from a record loaded as
     * SanSecSecurityMachineVO.
     */
    private SanSecSecurityMachineVO getSelf() {
        return (SanSecSecurityMachineVO) self;
    }

    @Override
    @AsyncSafe
    protected void deleteHook(Completion completion) {
        // only reset the pool when no other security machine still uses it
        if (SecurityMachineHelper.existOtherSecurityMachine(self.getSecretResourcePoolUuid(), self.getUuid())) {
            // Another machine still shares the pool, so deletion finishes without touching pool
            // state.
            completion.success();
            return;
        }
        // The completion is handed on, so the reset alone decides whether deletion succeeds or
        // fails.
        resetSecretResourcePoolState(completion);
    }

    @Override
    protected SecurityMachineInventory getSelfInventory() {
        return SanSecSecurityMachineInventory.valueOf(getSelf());
    }

    @Override
    protected void handleApiMessage(APIMessage msg) {
        super.handleApiMessage(msg);
    }


    @Override
    protected void handleLocalMessage(Message msg) {
        super.handleLocalMessage(msg);
    }


    @Override
    protected ErrorableValue<Boolean> isConnected(SecurityMachineClient client) {
        // Connectivity is exactly what connect reports, including any error it carries.
        return client.connect(getSelf().getManagementIp(), getSelf().getPort(), getSelf().getPassword());
    }

    @AsyncSafe
    @Override
    protected void executeConnectActions(ConnectSecurityMachineInfo info, SecurityMachineClient client, Completion complete) {
        ErrorableValue res = client.connect(getSelf().getManagementIp(), getSelf().getPort(), getSelf().getPassword());
        if (!res.isSuccess()) {
            // A failed connect ends the action with the client's error, before any status change.
            complete.fail(res.error);
            return;
        }
        // Machines that were just added skip the sync status event; reconnecting existing ones
        // triggers it.
        if (!info.isNewAdded()) {
            changeConnectionStatus(SecurityMachineStatusEvent.sync);
        }
        complete.success();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage)msg);
        } else {
            handleLocalMessage(msg);
        }
    }
}
