/*
 * Wraps a stored AiSiNo pool record as a SecretResourcePool. Incoming messages are routed to the
 * base class's API or local handler by their kind. Inventories are built from the subtype record.
 * The heartbeat probes the device's health endpoint over HTTP, using Basic credentials read from
 * the same record. The record given to the constructor must be an AiSiNoSecretResourcePoolVO,
 * because getSelf casts to it on every field read.
 */
package org.fenlario.crypto.securitymachine.thirdparty.aisino;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowire;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.fenlario.core.Platform;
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

/**
 * With preConstruction set, Spring's configurable support injects restf before the constructor
 * body runs, so instances the factory makes with new still get the REST facade.
 */
@Configurable(preConstruction = true, autowire = Autowire.BY_TYPE)
public class AiSiNoSecretResourcePoolBase extends SecretResourcePoolBase implements SecretResourcePool {
    @Autowired
    private RESTFacade restf;

    protected AiSiNoSecretResourcePoolBase(SecretResourcePoolVO self) {
        super(self);
    }

    /**
     * Casts the base class's self field to the AiSiNo record; any other record type raises
     * ClassCastException on first use.
     */
    private AiSiNoSecretResourcePoolVO getSelf() {
        return (AiSiNoSecretResourcePoolVO) self;
    }

    @Override
    protected SecretResourcePoolInventory getSelfInventory() {
        // Builds the inventory from the subtype record, so the connection and key fields appear
        // alongside the base pool fields.
        return AiSiNoSecretResourcePoolInventory.valueOf(getSelf());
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
    protected void setTokenForSecretResourcePool(APISetSecurityMachineKeyMsg msg, ReturnValueCompletion<List<SecurityMachineInventory>> completion){

    }

    @Override
    protected void heartbeatDetectHook(Completion completion) {
        // Built per call with only the Authorization header; the request body is null.
        Map headers = new HashMap();
        // Basic auth value is Base64 of "clientID:clientSecrete"; for id "a" and secret "b" the
        // text "a:b" encodes to "YTpi", giving "Basic YTpi".
        headers.put("Authorization", String.format("Basic %s",  Base64.encodeBase64String(String.format("%s:%s" , getSelf().getClientID(),getSelf().getClientSecrete()).getBytes())));
        String url = String.format("http://%s:%s/%s/cryptomachine_instance/actuator/health", getSelf().getManagementIp(), getSelf().getPort(), getSelf().getRoute());
        AiSiNoRsp rsp = restf.syncJsonGet(url,null,headers,AiSiNoRsp.class);
        // Only the message field decides the outcome: any non-null message fails the completion
        // with that text, and status is never consulted.
        if(rsp.getMessage() != null){
            completion.fail(Platform.operr(rsp.getMessage()));
        }else {
            completion.success();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg instanceof APIMessage){
            handleApiMessage((APIMessage) msg);
        }else {
            handleLocalMessage(msg);
        }
    }


    /**
     * Holds the health response JSON; only message is read by the heartbeat, and status is kept
     * but unused there.
     */
    public class AiSiNoRsp{
        private String message;
        private String status;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
