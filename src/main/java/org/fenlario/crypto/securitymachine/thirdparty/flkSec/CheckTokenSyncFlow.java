package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import java.util.List;
import java.util.Map;

import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.header.vo.ResourceVO_;

/**
 * Checks every enabled machine of the pool against the stored encrypt result. Machines that fail
 * are collected, not treated as a flow failure. This flow has no skip, so it also runs for
 * non-activate and dry-run requests.
 */
class CheckTokenSyncFlow extends NoRollbackFlow {
    String __name__ = "check-all-security-machine-token-sync";
    final TokenSetFlow flow;
    private final APISetSecurityMachineKeyMsg msg;

    CheckTokenSyncFlow(TokenSetFlow flow, APISetSecurityMachineKeyMsg msg) {
        this.flow = flow;
        this.msg = msg;
    }

    /**
     * records every machine that can't be connected or doesn't hold the key for checkText as unsynced
     */
    private void checkEncryptResultCoincideAndRecordFailMachines(List<FlkSecSecurityMachineVO> voList, String checkText, FlowTrigger trigger) {
        // Machines are checked one after another, each with its own client that is closed after
        // use.
        for (FlkSecSecurityMachineVO vo : voList) {
            try (SecurityMachineClient tempClient = flow.pool.securityMachineMgr.getSecurityMachineClient(flow.pool.self.getModel())) {
                ErrorableValue<Boolean> connectResponse = tempClient.connect(vo.getManagementIp(), vo.getPort(), null);
                if (!connectResponse.isSuccess()) {
                    FlkSecSecretResourcePoolBase.logger.debug(String.format("failed to connect client %s[%s:%d], because %s", vo.getUuid(), vo.getManagementIp(), vo.getPort(), connectResponse.error));
                    flow.unsyncedMachineList.add(SecurityMachineInventory.valueOf(vo));
                    continue;
                }

                ErrorableValue<Boolean> existRes = tempClient.isSecretKeyExist(checkText);
                // A failed call and a false answer both count as unsynced.
                if (existRes.error != null || !existRes.result) {
                    FlkSecSecretResourcePoolBase.logger.debug(String.format("failed to check whether the encryption results %s of the security machine %s[%s:%d] are consistent, because %s",
                            checkText, vo.getUuid(), vo.getManagementIp(), vo.getPort(), existRes.error));
                    flow.unsyncedMachineList.add(SecurityMachineInventory.valueOf(vo));
                }
            } catch (Exception e) {
                trigger.fail(Platform.operr("check-all-security-machine-token-sync failed: %s", e.getMessage()));
                return;
            }
        }
        trigger.next();
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // The list is kept on the shared state so ChangeMachineStatusFlow acts on the same
        // machines.
        flow.checkMachineList = Q.New(FlkSecSecurityMachineVO.class)
                .eq(SecurityMachineVO_.secretResourcePoolUuid, msg.getUuid())
                .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled).list();
        // Read back from the database, since generation may have been skipped and a stored result
        // reused.
        flow.encryptResult = Q.New(FlkSecSecretResourcePoolVO.class).select(FlkSecSecretResourcePoolVO_.encryptResult)
                .eq(ResourceVO_.uuid, msg.getUuid()).findValue();
        checkEncryptResultCoincideAndRecordFailMachines(flow.checkMachineList, flow.encryptResult, trigger);
    }
}
