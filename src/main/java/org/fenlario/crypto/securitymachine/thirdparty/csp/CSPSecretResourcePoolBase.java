/*
 * Runtime object for one CSP secret resource pool, wrapping the persisted CSPSecretResourcePoolVO
 * held in the inherited self field. The factory builds it. handleMessage splits API from local
 * messages and passes both to the parent class, which supplies the generic behaviour. The
 * overridden hooks add the CSP specifics. Updates layer the CSP connection fields from the message
 * over the generic update. The heartbeat posts to the pool's server-info endpoint and succeeds
 * only when the reply code is "200" and the server status is 1.
 */
package org.fenlario.crypto.securitymachine.thirdparty.csp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.fenlario.core.Platform;
import org.fenlario.crypto.securitymachine.SecurityMachineErrors;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateCSPSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.rest.RESTFacade;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

public class CSPSecretResourcePoolBase extends SecretResourcePoolBase implements SecretResourcePool {

    @Autowired
    private RESTFacade restf;

    protected CSPSecretResourcePoolBase(SecretResourcePoolVO self) {
        super(self);
    }

    @Override
    protected void setTokenForSecretResourcePool(APISetSecurityMachineKeyMsg msg, ReturnValueCompletion<List<SecurityMachineInventory>> completion) {

    }


    /**
     * Update messages without CSP fields are handled entirely by the parent.
     */
    @Override
    protected SecretResourcePoolVO updateSecretResourcePool(APIUpdateSecretResourcePoolMsg msg) {
        if (!(msg instanceof APIUpdateCSPSecretResourcePoolMsg)){
            return super.updateSecretResourcePool(msg);
        }

        CSPSecretResourcePoolVO vo = (CSPSecretResourcePoolVO) super.updateSecretResourcePool(msg);
        // When the parent update returns null, the CSP fields are applied to the in-memory self VO
        // instead, so they are still set and returned.
        vo = vo == null ? getSelf() : vo;
        APIUpdateCSPSecretResourcePoolMsg umsg = (APIUpdateCSPSecretResourcePoolMsg) msg;

        // Each field is copied only when the message carries a non-null value, so a partial update
        // leaves omitted fields as they were, and this path cannot clear a field to null.
        if (umsg.getManagementIp() != null) {
            vo.setManagementIp(umsg.getManagementIp());
        }

        if (umsg.getPort() != null) {
            vo.setPort(umsg.getPort());
        }

        if (umsg.getAppId() != null) {
            vo.setAppId(umsg.getAppId());
        }

        if (umsg.getAppKey() != null) {
            vo.setAppKey(umsg.getAppKey());
        }

        if (umsg.getKeyId() != null) {
            vo.setKeyId(umsg.getKeyId());
        }

        if (umsg.getUserId() != null) {
            vo.setUserId(umsg.getUserId());
        }

        if (umsg.getProtocol() != null) {
            vo.setProtocol(umsg.getProtocol());
        }

        return vo;
    }

    /**
     * The cast holds because the factory builds this class only from a CSPSecretResourcePoolVO it
     * loaded by uuid.
     */
    private CSPSecretResourcePoolVO getSelf() {
        return (CSPSecretResourcePoolVO) self;
    }

    @Override
    protected SecretResourcePoolInventory getSelfInventory() {
        // Returns the CSP inventory, so callers see the connection fields as well as the generic
        // ones.
        return CSPSecretResourcePoolInventory.valueOf(getSelf());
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
        Map<String, String> headers = new HashMap<>();
        String url = String.format("%s://%s:%s%s",
                getSelf().getProtocol(),
                getSelf().getManagementIp(),
                getSelf().getPort(),
                "/csp-server/v2/common/queryServerInfo");
        // A blocking POST with no body and empty headers; the reply JSON is mapped onto
        // CSPCheckStatusResponse.
        CSPSecretResourcePoolConstant.CSPCheckStatusResponse rsp = restf.syncJsonPost(url, null, headers, CSPSecretResourcePoolConstant.CSPCheckStatusResponse.class);
        // The code is compared as a string; any value other than "200", including null, fails the
        // heartbeat with the server's own message.
        if (!"200".equals(rsp.getCode())) {
            completion.fail(Platform.operr(rsp.getMsg()));
            return;
        }

        // server status 1 means the csp service is available
        if (rsp.getData().getServerStatus() != 1) {
            // Uses CLIENT_CONNECT_ERROR, so a service that answers but is unavailable is reported
            // apart from an error reply.
            completion.fail(Platform.err(SecurityMachineErrors.CLIENT_CONNECT_ERROR, "csp services are unavailable, heartbeat detection failed"));
            return;
        }

        completion.success();
    }

    @Override
    public void handleMessage(Message msg) {
        // API messages and local messages go to separate parent handlers.
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }
}
