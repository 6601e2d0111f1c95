package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.fenlario.core.Platform;
import org.fenlario.core.db.Q;
import org.fenlario.crypto.securitymachine.SecurityMachineClient;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.header.errorcode.ErrorableValue;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;
import org.fenlario.header.securitymachine.SecurityMachineState;
import org.fenlario.header.securitymachine.SecurityMachineVO_;
import org.fenlario.header.vo.ResourceVO_;

/**
 * On one enabled machine of the pool, produces the protect token, the hmac token and the encrypt
 * result, each only if the pool has none stored.
 */
class GenerateTokenFlow extends NoRollbackFlow {
    String __name__ = "generate-token-and-get-encrypt-result";
    final TokenSetFlow flow;
    private final APISetSecurityMachineKeyMsg msg;

    GenerateTokenFlow(TokenSetFlow flow, APISetSecurityMachineKeyMsg msg) {
        this.flow = flow;
        this.msg = msg;
    }

    public boolean skip(java.util.Map data) {
        // Must match SaveTokenFlow's skip rule, so saving runs exactly when generation ran.
        return (flow.notActivatePoolOperation() || flow.noNeedToRegenerateToken());
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        // Any one enabled machine serves; limit(1) takes whichever row the query returns first.
        FlkSecSecurityMachineVO vo = Q.New(FlkSecSecurityMachineVO.class)
                .eq(SecurityMachineVO_.secretResourcePoolUuid, msg.getUuid())
                .eq(SecurityMachineVO_.state, SecurityMachineState.Enabled)
                .limit(1).find();
        // try-with-resources closes the client on success, failure or exception.
        try (SecurityMachineClient generateClient = flow.pool.securityMachineMgr.getSecurityMachineClient(flow.pool.self.getModel())) {
            ErrorableValue<Boolean> response = generateClient.connect(vo.getManagementIp(), vo.getPort(), null);
            if (!response.isSuccess()) {
                trigger.fail(Platform.operr("the connection to the security machine %s failed during the process of generating the test key because %s"
                        , vo.getUuid(), response.error));
                return;
            }
            generateAllTokenAndGetEncryptResult(generateClient, vo, trigger);
        } catch (Exception e) {
            // Exceptions become a flow failure instead of escaping the chain.
            trigger.fail(Platform.operr("generate-token failed because %s", e.getMessage()));
        }
    }

    private void generateAllTokenAndGetEncryptResult(SecurityMachineClient client, FlkSecSecurityMachineVO vo, FlowTrigger trigger) {
        ErrorableValue<String> dataProtectTokenRes;
        // A missing or empty stored token is generated anew. An existing one gives a successful
        // null result, so the save step keeps it.
        if (StringUtils.isEmpty(flow.pool.getDbToken(msg.getUuid(), SecurityMachineKeyType.Protect.toString()))) {
            dataProtectTokenRes = client.generateDataProtectToken(null);
        } else {
            dataProtectTokenRes = ErrorableValue.of(null);
        }
        if (!dataProtectTokenRes.isSuccess()) {
            trigger.fail(Platform.operr("failed to generate dataProtect token for the security machine %s because %s"
                    , vo.getUuid(), dataProtectTokenRes.error));
            return;
        }

        ErrorableValue<String> hmacTokenTokenRes;
        if (StringUtils.isEmpty(flow.pool.getDbToken(msg.getUuid(), SecurityMachineKeyType.Hmac.toString()))) {
            hmacTokenTokenRes = client.generateHmacToken(null);
        } else {
            hmacTokenTokenRes = ErrorableValue.of(null);
        }
        if (!hmacTokenTokenRes.isSuccess()) {
            trigger.fail(Platform.operr("failed to generate hmac token for the security machine %s because %s"
                    , vo.getUuid(), hmacTokenTokenRes.error));
            return;
        }

        ErrorableValue<String> encryptRes;
        // Same rule for the encrypt result: it is computed only when none is stored.
        String encryptResult = Q.New(FlkSecSecretResourcePoolVO.class).select(FlkSecSecretResourcePoolVO_.encryptResult)
                .eq(ResourceVO_.uuid, msg.getUuid()).findValue();
        if (StringUtils.isEmpty(encryptResult)) {
            encryptRes = client.sm4Encrypt("internalEncryptText");
        } else {
            encryptRes = ErrorableValue.of(null);
        }
        if (!encryptRes.isSuccess()) {
            trigger.fail(Platform.operr("failed to get encrypt result for the security machine %s because %s"
                    , vo.getUuid(), encryptRes.error));
            return;
        }

        // The activated token is the requested name itself, not a value from the machine. Null
        // fields here mean "keep the stored value" to SaveTokenFlow.
        flow.generatedActivateToken = msg.getTokenName();
        flow.generatedDataProtectToken = dataProtectTokenRes.result;
        flow.generatedHmacToken = hmacTokenTokenRes.result;
        flow.encryptResult = encryptRes.result;
        trigger.next();
    }
}
