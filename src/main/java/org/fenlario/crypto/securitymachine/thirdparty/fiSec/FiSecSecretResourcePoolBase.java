/*
 * Message handler for a FiSec secret resource pool. It adds key-number updates to the generic pool
 * update and reports its inventory in the FiSec form. API messages and local messages are passed
 * to the base class handlers.
 */
package org.fenlario.crypto.securitymachine.thirdparty.fiSec;

import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateFiSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase;
import org.fenlario.header.core.AsyncSafe;
import org.fenlario.header.core.Completion;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;

public class FiSecSecretResourcePoolBase extends SecretResourcePoolBase implements SecretResourcePool {
    protected FiSecSecretResourcePoolBase(SecretResourcePoolVO self) {
        super(self);
    }

    @Override
    protected SecretResourcePoolVO updateSecretResourcePool(APIUpdateSecretResourcePoolMsg msg) {
        // Update messages of other kinds are handled entirely by the base update.
        if (!(msg instanceof APIUpdateFiSecSecretResourcePoolMsg)) {
            return super.updateSecretResourcePool(msg);
        }

        FiSecSecretResourcePoolVO vo = (FiSecSecretResourcePoolVO) super.updateSecretResourcePool(msg);
        // The base update can return null. In that case the pool's own VO is used, so a key-number
        // change still applies.
        vo = vo == null ? getSelf() : vo;
        APIUpdateFiSecSecretResourcePoolMsg umsg = (APIUpdateFiSecSecretResourcePoolMsg) msg;
        // A null keyNum in the update means no change; any other value replaces the stored one.
        if (umsg.getKeyNum() != null) {
            vo.setKeyNum(umsg.getKeyNum());
        }

        return vo;
    }

    private FiSecSecretResourcePoolVO getSelf() {
        return (FiSecSecretResourcePoolVO) self;
    }

    @Override
    protected SecretResourcePoolInventory getSelfInventory() {
        return FiSecSecretResourcePoolInventory.valueOf(getSelf());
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
    @AsyncSafe
    protected void heartbeatDetectHook(Completion completion) {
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
}
