/*
 * Models the PUT action request at /secret-resource-pools/sanSec/{uuid}/actions that changes an
 * existing SanSec secret resource pool. It has the same optional fields as the create request: key
 * index, management IP and port, username, password, sm3Key and sm4Key. The password is the only
 * one marked @NoLogging. Its getters carry no @Override, and each returns null for a value the
 * caller did not send.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.springframework.http.HttpMethod;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(path = "/secret-resource-pools/sanSec/{uuid}/actions",
        method = HttpMethod.PUT,
        responseClass = APIUpdateSecretResourcePoolEvent.class,
        isAction = true)
public class APIUpdateSanSecSecretResourcePoolMsg extends APIUpdateSecretResourcePoolMsg{
    /**
     * Boxed Integer, so null means no key index was sent, as opposed to index 0.
     */
    @APIParam(required = false)
    private Integer keyIndex;

    @APIParam(required = false)
    private String managementIp;

    @APIParam(required = false)
    private Integer port;

    @APIParam(required = false)
    private String username;

    @APIParam(required = false)
    @NoLogging
    private String password;

    @APIParam(required = false)
    private String sm3Key;

    @APIParam(required = false)
    private String sm4Key;

    public Integer getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(Integer keyIndex) {
        this.keyIndex = keyIndex;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSm3Key() {
        return sm3Key;
    }

    public void setSm3Key(String sm3Key) {
        this.sm3Key = sm3Key;
    }

    public String getSm4Key() {
        return sm4Key;
    }

    public void setSm4Key(String sm4Key) {
        this.sm4Key = sm4Key;
    }

    public static APIUpdateSecretResourcePoolMsg __example__() {
        APIUpdateSanSecSecretResourcePoolMsg msg = new APIUpdateSanSecSecretResourcePoolMsg();
        msg.setUuid(uuid());
        msg.setKeyIndex(2);
        msg.setManagementIp("203.0.113.10");
        msg.setPort(20020);
        msg.setUsername("example-user");
        msg.setPassword("<password>");
        msg.setSm3Key("<sm3-key>");
        msg.setSm4Key("<sm4-key>");
        return msg;
    }
}
