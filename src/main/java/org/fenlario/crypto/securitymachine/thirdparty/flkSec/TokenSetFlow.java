package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import java.util.ArrayList;
import java.util.List;

import org.fenlario.core.db.Q;
import org.fenlario.core.workflow.ShareFlow;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;
import org.fenlario.header.vo.ResourceVO_;

/**
 * Shared state of the token-setting chain. The sub-flows write generated values and machine lists
 * here, and the done handler returns unsyncedMachineList.
 */
class TokenSetFlow extends ShareFlow {
    String generatedActivateToken = null;
    String generatedDataProtectToken = null;
    String generatedHmacToken = null;
    String encryptResult = null;
    final FlkSecSecretResourcePoolBase pool;
    List<SecurityMachineInventory> unsyncedMachineList = new ArrayList<>();
    List<FlkSecSecurityMachineVO> checkMachineList = new ArrayList<>();
    private final APISetSecurityMachineKeyMsg msg;
    private final ReturnValueCompletion<List<SecurityMachineInventory>> completion;

    TokenSetFlow(FlkSecSecretResourcePoolBase pool, APISetSecurityMachineKeyMsg msg, ReturnValueCompletion<List<SecurityMachineInventory>> completion) {
        this.pool = pool;
        this.msg = msg;
        this.completion = completion;
    }

    /**
     * True when the requested name equals the stored activated token. Generation and saving are
     * then skipped.
     */
    final boolean noNeedToRegenerateToken() {
        String token = Q.New(FlkSecSecretResourcePoolVO.class)
                .select(FlkSecSecretResourcePoolVO_.activatedToken).eq(ResourceVO_.uuid, msg.getUuid()).findValue();
        return msg.getTokenName().equals(token);
    }

    /**
     * Only the Active key type generates and saves tokens, or changes machine status and pool
     * state.
     */
    final boolean notActivatePoolOperation() {
        return !SecurityMachineKeyType.Active.toString().equals(msg.getType());
    }

    final boolean isDryRunTokenCheck() {
        return msg.isDryRun();
    }

    @Override
    public void setup() {
        // Order matters. Tokens are saved before the sync check reads the encrypt result back from
        // the database. Status and state change only after the check.
        flow(new GenerateTokenFlow(this, msg));
        flow(new SaveTokenFlow(this, msg));
        flow(new CheckTokenSyncFlow(this, msg));
        flow(new ChangeMachineStatusFlow(this));
        flow(new ChangePoolStateFlow(this, msg));
        done(new TokenSetDoneHandler(this, completion, new AsyncBackup[0], completion));
        error(new TokenSetErrorHandler(this, completion, new AsyncBackup[0], completion));
    }
}
