package org.fenlario.crypto.securitymachine.thirdparty.flkSec;

import java.util.List;

import org.fenlario.core.db.Q;
import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateFlkSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineInventory;
import org.fenlario.header.securitymachine.SecurityMachineKeyType;
import org.fenlario.header.vo.ResourceVO_;

/**
 * Secret resource pool that stores an activated, a protect and an hmac token plus an encrypt
 * result. Setting a key runs the TokenSetFlow chain.
 */
public class FlkSecSecretResourcePoolBase extends SecretResourcePoolBase implements SecretResourcePool {

    protected FlkSecSecretResourcePoolBase(SecretResourcePoolVO self) {
        super(self);
    }

    @Override
    protected SecretResourcePoolVO updateSecretResourcePool(APIUpdateSecretResourcePoolMsg msg) {
        // Other update messages get only the base handling. For this subtype the base fields are
        // applied first, then each non-null field overwrites the stored one. A null field keeps
        // the stored value, so this message cannot clear a token.
        if (!(msg instanceof APIUpdateFlkSecSecretResourcePoolMsg)) {
            return super.updateSecretResourcePool(msg);
        }

        FlkSecSecretResourcePoolVO vo = (FlkSecSecretResourcePoolVO) super.updateSecretResourcePool(msg);
        // The base call may return null; then the changes go onto this pool's own VO.
        vo = vo == null ? getSelf() : vo;
        APIUpdateFlkSecSecretResourcePoolMsg umsg = (APIUpdateFlkSecSecretResourcePoolMsg) msg;
        if (umsg.getEncryptResult() != null) {
            vo.setEncryptResult(umsg.getEncryptResult());
        }
        if (umsg.getActivatedToken() != null) {
            vo.setActivatedToken(umsg.getActivatedToken());
        }
        if (umsg.getProtectToken() != null) {
            vo.setProtectToken(umsg.getProtectToken());
        }
        if (umsg.getHmacToken() != null) {
            vo.setHmacToken(umsg.getHmacToken());
        }

        return vo;
    }

    /**
     * The cast holds only if the pool was built from a FlkSecSecretResourcePoolVO.
     */
    private FlkSecSecretResourcePoolVO getSelf() {
        return (FlkSecSecretResourcePoolVO) self;
    }


    @Override
    protected SecretResourcePoolInventory getSelfInventory() {
        return FlkSecSecretResourcePoolInventory.valueOf(getSelf());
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
    protected void heartbeatDetectHook(Completion completion) {
        // The heartbeat always reports success and contacts no machine.
        completion.success();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }


    /**
     * tokenType must be a SecurityMachineKeyType name, or valueOf throws IllegalArgumentException.
     * Other key types, and an unknown uuid, return null.
     */
    final String getDbToken(String uuid, String tokenType) {
        String token = null;
        switch (SecurityMachineKeyType.valueOf(tokenType)) {
            case Active:
                token = Q.New(FlkSecSecretResourcePoolVO.class)
                        .select(FlkSecSecretResourcePoolVO_.activatedToken).eq(ResourceVO_.uuid, uuid).findValue();
                break;
            case Protect:
                token =Q.New(FlkSecSecretResourcePoolVO.class)
                        .select(FlkSecSecretResourcePoolVO_.protectToken).eq(ResourceVO_.uuid, uuid).findValue();
                break;
            case Hmac:
                token =Q.New(FlkSecSecretResourcePoolVO.class)
                        .select(FlkSecSecretResourcePoolVO_.hmacToken).eq(ResourceVO_.uuid, uuid).findValue();
                break;
        }
        return token;
    }


    @Override
    protected void setTokenForSecretResourcePool(APISetSecurityMachineKeyMsg msg, ReturnValueCompletion<List<SecurityMachineInventory>> completion) {
        // The completion is handed to the chain, which answers with the unsynced machine list or
        // with the chain's error.
        FlowChain chain = FlowChainBuilder.newShareFlowChain();
        chain.setName(String.format("activate-secret-resource-pool-%s", msg.getUuid()));
        chain.then(new TokenSetFlow(FlkSecSecretResourcePoolBase.this, msg, completion)).start();
    }

    /**
     * A null argument keeps its current column, so callers pass null for values they did not
     * produce. A row with poolUuid must exist.
     */
    final void updateTokenAndEncryptResultInDB(String poolUuid, String activateToken, String dataProtectToken, String hmacToken, String encryptResult) {
        FlkSecSecretResourcePoolVO poolVO = Q.New(FlkSecSecretResourcePoolVO.class).eq(ResourceVO_.uuid, poolUuid).find();
        if (activateToken != null) {
            poolVO.setActivatedToken(activateToken);
        }
        if (dataProtectToken != null) {
            poolVO.setProtectToken(dataProtectToken);
        }
        if (hmacToken != null) {
            poolVO.setHmacToken(hmacToken);
        }
        if (encryptResult != null) {
            poolVO.setEncryptResult(encryptResult);
        }
        dbf.update(poolVO);
    }
}
