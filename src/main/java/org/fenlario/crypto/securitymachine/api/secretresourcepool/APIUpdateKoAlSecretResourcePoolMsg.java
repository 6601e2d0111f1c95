/*
 * Models the PUT action request at /secret-resource-pools/koal/{uuid}/actions that changes an
 * existing KoAl secret resource pool. It adds an optional management IP, port and secret key to
 * the base update fields, and each stays null unless the caller sends it.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.springframework.http.HttpMethod;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(path = "/secret-resource-pools/koal/{uuid}/actions",
        method = HttpMethod.PUT,
        responseClass = APIUpdateSecretResourcePoolEvent.class,
        isAction = true)
public class APIUpdateKoAlSecretResourcePoolMsg extends APIUpdateSecretResourcePoolMsg{

    @APIParam(required = false)
    private String managementIp;
    /**
     * Boxed Integer, so an omitted port stays null instead of becoming 0.
     */
    @APIParam(required = false)
    private Integer port;
    @APIParam(required = false)
    private String secretKey;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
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

    public static APIUpdateSecretResourcePoolMsg __example__() {
        APIUpdateKoAlSecretResourcePoolMsg msg = new APIUpdateKoAlSecretResourcePoolMsg();
        msg.setUuid(uuid());
        msg.setModel("koal");
        msg.setHeartbeatInterval(6);
        msg.setManagementIp("127.0.0.1");
        msg.setPort(80);
        msg.setSecretKey("testToken");
        return msg;
    }
}
