/*
 * A secret resource pool kind that keeps extra connection fields on its own VO type: key index,
 * management IP, port, username, password and two keys. Updates first apply the base fields and
 * then overwrite each extra field the update message supplies. Setting the token runs a chain in
 * which SetTokenFlow syncs every security machine of the pool and then activates the pool,
 * reporting through the caller's completion. The heartbeat hook checks server availability with
 * the stored connection values, while pools of the ordinary security machine type pass at once.
 */
package org.fenlario.crypto.securitymachine.thirdparty.sansec;

import java.util.ArrayList;
import java.util.List;

import org.fenlario.core.workflow.FlowChainBuilder;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSanSecSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.secretresourcepool.APIUpdateSecretResourcePoolMsg;
import org.fenlario.crypto.securitymachine.api.securitymachine.APISetSecurityMachineKeyMsg;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePool;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolBase;
import org.fenlario.header.core.Completion;
import org.fenlario.header.core.ReturnValueCompletion;
import org.fenlario.header.core.workflow.FlowChain;
import org.fenlario.header.errorcode.ErrorCode;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.Message;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

public class SanSecSecretResourcePoolBase extends SecretResourcePoolBase implements SecretResourcePool {
    protected SanSecSecretResourcePoolBase(SecretResourcePoolVO self){
        super(self);
    }
    
    @Override
    protected SecretResourcePoolVO updateSecretResourcePool(APIUpdateSecretResourcePoolMsg msg) {
        // Other update messages get only the base handling; this check is what makes the cast
        // below valid.
        if (!(msg instanceof APIUpdateSanSecSecretResourcePoolMsg)) {
            return super.updateSecretResourcePool(msg);
        }

        SanSecSecretResourcePoolVO vo = (SanSecSecretResourcePoolVO)super.updateSecretResourcePool(msg);
        // When the base update returns null, the pool's own VO is used, so the extra fields are
        // still applied to the held record.
        vo = vo != null ? vo : getSelf();

        APIUpdateSanSecSecretResourcePoolMsg umsg = (APIUpdateSanSecSecretResourcePoolMsg)msg;
        // Each field changes only when the message carries a non-null value, so omitted fields
        // keep their stored values. A message with only a port, for example, leaves the IP, the
        // credentials and the keys as they were.
        if (umsg.getKeyIndex() != null) {
            vo.setKeyIndex(umsg.getKeyIndex());
        }
        if (umsg.getManagementIp() != null) {
            vo.setManagementIp(umsg.getManagementIp());
        }
        if (umsg.getPort() != null) {
            vo.setPort(umsg.getPort());
        }
        if (umsg.getUsername() != null) {
            vo.setUsername(umsg.getUsername());
        }
        if (umsg.getPassword() != null) {
            vo.setPassword(umsg.getPassword());
        }
        if (umsg.getSm3Key() != null) {
            vo.setSm3Key(umsg.getSm3Key());
        }
        if (umsg.getSm4Key() != null) {
            vo.setSm4Key(umsg.getSm4Key());
        }

        return vo;
    }

    private SanSecSecretResourcePoolVO getSelf(){
        // The cast assumes the held VO is the extended type; the constructor accepts the general
        // type, so any other VO would throw ClassCastException here.
        return (SanSecSecretResourcePoolVO) self;
    }

    @Override
    protected SecretResourcePoolInventory getSelfInventory(){
        return SanSecSecretResourcePoolInventory.valueOf(getSelf());
    }

    @Override
    protected void handleApiMessage(APIMessage msg){
        super.handleApiMessage(msg);
    }

    @Override
    protected void setTokenForSecretResourcePool(APISetSecurityMachineKeyMsg msg, ReturnValueCompletion<List<SecurityMachineInventory>> completion){
        // The chain holds only SetTokenFlow, whose setup adds the two steps and the done and error
        // handlers that finish the completion.
        FlowChain chain = FlowChainBuilder.newShareFlowChain();
        chain.setName(String.format("activate-secret-resource-pool-%s", msg.getUuid()));

        chain.then(new SetTokenFlow(this, msg, completion)).start();
    }

    @Override
    protected void handleLocalMessage(Message msg){
        super.handleLocalMessage(msg);
    }

    @Override
    protected void heartbeatDetectHook(Completion completion){
        // Ordinary security machine pools skip the connection check and report success right away.
        if (getSelf().getType() == SecretResourcePoolType.OrdinarySecurityMachine) {
            completion.success();
            return;
        }
        // Connection values are passed as strings in this fixed order: management IP, port,
        // username, password, then the two keys.
        List<String> connectParas = new ArrayList<>();
        connectParas.add(getSelf().getManagementIp());
        connectParas.add(String.valueOf(getSelf().getPort()));
        connectParas.add(getSelf().getUsername());
        connectParas.add(getSelf().getPassword());
        connectParas.add(getSelf().getSm3Key());
        connectParas.add(getSelf().getSm4Key());

        ErrorCode clientError = securityMachineHelper.checkClientAllServerAvailable(self.getModel(), self.getType().toString(), connectParas);
        // A null result counts as all servers reachable; any error code fails the heartbeat with
        // that error.
        if (clientError != null){
            completion.fail(clientError);
        }else {
            completion.success();
        }
    }

    @Override
    public void handleMessage(Message msg){
        // API messages go to the API handler, and every other message goes to the local handler.
        if (msg instanceof APIMessage) {
            handleApiMessage((APIMessage) msg);
        } else {
            handleLocalMessage(msg);
        }
    }
}
