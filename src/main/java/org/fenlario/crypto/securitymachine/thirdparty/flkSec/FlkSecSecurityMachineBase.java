/*
 * Runs the lifecycle hooks of one FlkSec security machine on top of the shared base class:
 * updates, deletion, heartbeat and connection checks. getSelf casts the inherited self field to
 * the FlkSec record, which carries the port. The heartbeat and connect hooks each open a client
 * for the machine's model, connect to its management IP and port, and report through the given
 * completion. The connect hook also checks whether the key recorded on the machine's secret
 * resource pool exists on the device. Deletion clears that pool's stored tokens only when this
 * machine is the pool's last user.
 */
package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import org.apache.commons.lang.StringUtils;
import org.fenlario.core.db.Q;
import org.fenlario.core.db.SQL;
import org.fenlario.crypto.securitymachine.ConnectSecurityMachineInfo;
import org.fenlario.crypto.securitymachine.SecurityMachine;
import org.fenlario.crypto.securitymachine.SecurityMachineBase;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.SecurityMachineHelper;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateFlkSecSecurityMachineMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APIUpdateSecurityMachineMsg;
import org.fenlario.header.core.Completion;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineStatusEvent;
import org.fenlario.header.securitymachine.SecurityMachineVO;
import org.fenlario.header.vo.ResourceVO_;

import static org.fenlario.core.Platform.operr;

public class FlkSecSecurityMachineBase extends SecurityMachineBase implements SecurityMachine {


    FlkSecSecurityMachineBase(SecurityMachineVO self) {
        super(self);
    }

    @Override
    protected SecurityMachineVO updateSecurityMachine(APIUpdateSecurityMachineMsg msg) {
        // Update messages that are not the FlkSec subtype carry no port, so the base class handles
        // them entirely.
        if (!(msg instanceof APIUpdateFlkSecSecurityMachineMsg)) {
            return super.updateSecurityMachine(msg);
        }

        FlkSecSecurityMachineVO vo = (FlkSecSecurityMachineVO) super.updateSecurityMachine(msg);
        // When the base update returns null, the current record is used so that a port change is
        // still applied to it.
        vo = vo == null ? getSelf() : vo;

        APIUpdateFlkSecSecurityMachineMsg umsg = (APIUpdateFlkSecSecurityMachineMsg) msg;
        // A null port in the message leaves the stored port unchanged; only a given value
        // overwrites it.
        if (umsg.getPort()!=null) {
            vo.setPort(umsg.getPort());
        }
        return vo;
    }

    private FlkSecSecurityMachineVO getSelf() {
        return (FlkSecSecurityMachineVO) self;
    }

    /**
     * Writes all four columns of this machine's pool row in one update with exactly the values
     * given, so null arguments clear the columns rather than skip them.
     */
    private void resetAllConfigForSecretResourcePool(String activatedToken, String protectToken, String hmacToken, String encryptResult) {
        SQL.New(FlkSecSecretResourcePoolVO.class).eq(ResourceVO_.uuid, self.getSecretResourcePoolUuid())
                .set(FlkSecSecretResourcePoolVO_.activatedToken, activatedToken)
                .set(FlkSecSecretResourcePoolVO_.protectToken, protectToken)
                .set(FlkSecSecretResourcePoolVO_.hmacToken, hmacToken)
                .set(FlkSecSecretResourcePoolVO_.encryptResult, encryptResult).update();
    }

    @Override
    protected void deleteHook(final Completion completion) {
        // the pool config is only cleared when no other security machine still uses it
        if (SecurityMachineHelper.existOtherSecurityMachine(self.getSecretResourcePoolUuid(), self.getUuid())) {
            completion.success();
            return;
        }

        // Clears the pool's tokens first; the reset call receives the completion, so it reports
        // the final outcome.
        resetAllConfigForSecretResourcePool(null, null, null, null);
        resetSecretResourcePoolState(completion);
    }

    @Override
    protected SecurityMachineInventory getSelfInventory() {
        return FlkSecSecurityMachineInventory.valueOf(getSelf());
    }

    @Override
    protected void handleApiMessage(APIMessage msg) {
        super.handleApiMessage(msg);
    }

    @Override
    protected void handleLocalMessage(org.fenlario.header.message.Message msg) {
        super.handleLocalMessage(msg);
    }

    @Override
    protected void heartbeatDetectHook(final Completion completion) {
        // The client is opened for the machine's model on each call and closed by
        // try-with-resources on every exit path, including the early failure return.
        try (SecurityMachineClient client = securityMachineMgr.getSecurityMachineClient(getSelf().getModel())) {
            ErrorableValue res = client.connect(getSelf().getManagementIp(), getSelf().getPort(), null);
            if (!res.isSuccess()) {
                completion.fail(res.error);
                return;
            }
        } catch (Exception e) {
            completion.fail(operr("FlkSecSecurityMachine heartbeatDetectHook failed: %s", e.getMessage()));
            return;
        }

        // Reached only after a successful connect and after the client has been closed.
        completion.success();
    }

    @Override
    protected void connectHook(ConnectSecurityMachineInfo info, final Completion complete) {
        try (SecurityMachineClient client = securityMachineMgr.getSecurityMachineClient(getSelf().getModel())) {
            ErrorableValue res = client.connect(getSelf().getManagementIp(), getSelf().getPort(), null);
            if (!res.isSuccess()) {
                complete.fail(res.error);
                return;
            }
            String encryptResult = Q.New(FlkSecSecretResourcePoolVO.class)
                    .select(FlkSecSecretResourcePoolVO_.encryptResult)
                    .eq(ResourceVO_.uuid, getSelf().getSecretResourcePoolUuid()).findValue();
            // no key stored for the pool yet, nothing to verify
            if (StringUtils.isEmpty(encryptResult)) {
                client.close();
                complete.success();
                return;
            }

            ErrorableValue existRes = client.isSecretKeyExist(encryptResult);
            if (existRes.isSuccess()) {
                this.changeConnectionStatus(SecurityMachineStatusEvent.sync);
            }
            // Only a machine that is not newly added fails on a missing key. For example, a newly
            // added machine whose key check fails still reaches success, just without the sync
            // status.
            if (!info.isNewAdded() && !existRes.isSuccess()) {
                complete.fail(operr("the security machine [%s] failed to manually detect synchronization, please confirm whether the security machine has synchronized the key!",
                        self.getManagementIp()));
                return;
            }
        } catch (Exception e) {
            // The prefix tells which case failed: newly added machines report connectHook, others
            // report detectSyncHook.
            complete.fail(operr("%s: %s", info.isNewAdded() ? "connectHook failed" : "detectSyncHook fail", e.getMessage()));
            return;
        }
        complete.success();
    }

    @Override
    public void handleMessage(org.fenlario.header.message.Message msg) {
        // API messages and all other messages both go straight to the base class handlers, since
        // the overrides here only delegate.
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }
}
