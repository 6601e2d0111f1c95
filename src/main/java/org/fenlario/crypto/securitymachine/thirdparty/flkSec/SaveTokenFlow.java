package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import java.util.Map;

import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

/**
 * Persists what GenerateTokenFlow produced. Its skip rule matches, so it runs exactly when
 * generation ran.
 */
class SaveTokenFlow extends NoRollbackFlow {
    String __name__ = "save-token-and-encrypt-result-to-db";
    final TokenSetFlow flow;
    private final APISetSecurityMachineKeyMsg msg;

    SaveTokenFlow(TokenSetFlow flow, APISetSecurityMachineKeyMsg msg) {
        this.flow = flow;
        this.msg = msg;
    }

    public boolean skip(java.util.Map data) {
        return (flow.notActivatePoolOperation() || flow.noNeedToRegenerateToken());
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // Null values leave their columns unchanged.
        flow.pool.updateTokenAndEncryptResultInDB(msg.getUuid(), flow.generatedActivateToken, flow.generatedDataProtectToken,
                flow.generatedHmacToken, flow.encryptResult);
        trigger.next();
    }
}
