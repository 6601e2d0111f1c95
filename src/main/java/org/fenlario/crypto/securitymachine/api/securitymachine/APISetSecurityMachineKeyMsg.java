/*
 * Pool-level request routed by pool uuid through SecretResourcePoolMessage, though it sits in the
 * securitymachine API package. SecretResourcePoolBase submits it with thdf.chainSubmit as a
 * SetTokenTask, together with a fresh APISetSecurityMachineKeyEvent.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.secretresourcepool.SecretResourcePoolMessage;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;

/**
 * Sets a key on the machines of the pool named by uuid. With dryRun the keys are checked but the
 * pool is not activated.
 */
@RestRequest(
        path = "/secret-resource-pool/{uuid}/security-machine-key",
        method = HttpMethod.PUT,
        isAction = true,
        responseClass = APISetSecurityMachineKeyEvent.class
)
public class APISetSecurityMachineKeyMsg extends APIMessage implements SecretResourcePoolMessage {
    @APIParam(resourceType = SecretResourcePoolVO.class)
    private String uuid;
    /**
     * Required key type, kept as a String.
     */
    @APIParam
    private String type;
    /**
     * Optional key label; null when the request leaves it out.
     */
    @APIParam(required = false)
    private String tokenName;
    /**
     * A primitive boolean, so an omitted value reads as false and the normal run, including pool
     * activation, takes place.
     */
    @APIParam(required = false)
    private boolean dryRun;

    /**
     * Same value as getUuid, under the name SecretResourcePoolMessage requires.
     */
    @Override
    public String getSecretResourcePoolUuid() {
        return uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public boolean isDryRun() {
        return dryRun;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }
}
