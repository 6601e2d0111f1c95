/*
 * Models the PUT action request at /secret-resource-pools/csp/{uuid}/actions that changes an
 * existing CSP secret resource pool chosen by uuid. It extends APIUpdateSecretResourcePoolMsg with
 * optional app credentials (appId, appKey), a management endpoint, a key id, a user id and a
 * protocol. Each field starts null, so a request carries only the values it sets, and the reply is
 * APIUpdateSecretResourcePoolEvent.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.springframework.http.HttpMethod;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(path = "/secret-resource-pools/csp/{uuid}/actions",
        method = HttpMethod.PUT,
        responseClass = APIUpdateSecretResourcePoolEvent.class,
        isAction = true)
public class APIUpdateCSPSecretResourcePoolMsg extends APIUpdateSecretResourcePoolMsg{
    /**
     * appId, appKey, managementIp, keyId and userId are only marked optional; no length limit is
     * declared on them here.
     */
    @APIParam(required = false)
    private String appId;
    @APIParam(required = false)
    private String appKey;
    @APIParam(required = false)
    private String managementIp;
    /**
     * Boxed Integer, so null means the port was not sent, as opposed to port 0.
     */
    @APIParam(required = false)
    private Integer port;
    @APIParam(required = false)
    private String keyId;
    @APIParam(required = false)
    private String userId;
    /**
     * Only "https" or "http" is accepted. The field starts as null, so a request that leaves
     * protocol out keeps the pool's current protocol.
     */
    @APIParam(validValues = {"https", "http"}, required = false)
    private String protocol;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
    /**
     * Returns the base update type. The sample sets protocol to "http".
     */
    public static APIUpdateSecretResourcePoolMsg __example__() {
        APIUpdateCSPSecretResourcePoolMsg msg = new APIUpdateCSPSecretResourcePoolMsg();

        msg.setUuid(uuid());
        msg.setModel("csp");
        msg.setHeartbeatInterval(6);
        msg.setManagementIp("127.0.0.1");
        msg.setPort(80);
        msg.setAppId(uuid());
        msg.setAppKey(uuid());
        msg.setKeyId(uuid());
        msg.setUserId(uuid());
        msg.setProtocol("http");

        return msg;
    }
}
