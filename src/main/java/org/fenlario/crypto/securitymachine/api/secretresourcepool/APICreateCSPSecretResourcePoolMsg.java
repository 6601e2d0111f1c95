/*
 * Create request for a CSP pool: it extends the common create fields with the connection settings
 * of the vendor's service and exposes them through CreateCSPSecretResourcePoolMessage. It is
 * POSTed to /secret-resource-pool/csp with its fields under the "params" key, answered by
 * APICreateSecretResourcePoolEvent, and declared as a SecretResourcePoolVO tag resource.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.csp.CreateCSPSecretResourcePoolMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecretResourcePoolVO.class)
@RestRequest(path = "/secret-resource-pool/csp",
        method = HttpMethod.POST,
        parameterName = "params",
        responseClass = APICreateSecretResourcePoolEvent.class)
public class APICreateCSPSecretResourcePoolMsg extends APICreateSecretResourcePoolMsg implements CreateCSPSecretResourcePoolMessage {
    @APIParam
    private String managementIp;
    /**
     * Declared range 1 to 65535, the TCP port range; an Integer, so an absent port stays null.
     */
    @APIParam(numberRange = {1, 65535})
    private Integer port;
    @APIParam
    private String appId;
    @APIParam
    private String appKey;
    @APIParam
    private String keyId;
    /**
     * Optional, unlike the other connection fields here.
     */
    @APIParam(required = false)
    private String userId;
    /**
     * Optional and limited to https or http; a request that leaves it unset keeps the https
     * default.
     */
    @APIParam(validValues = {"https", "http"}, required = false)
    private String protocol = "https";

    @Override
    public String getManagementIp() {
        return managementIp;
    }

    public void setManagementIp(String managementIp) {
        this.managementIp = managementIp;
    }

    @Override
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
