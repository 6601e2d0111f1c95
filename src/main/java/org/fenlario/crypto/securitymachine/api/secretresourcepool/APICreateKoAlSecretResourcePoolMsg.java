/*
 * Models the POST request to /secret-resource-pool/koal that creates a KoAl secret resource pool.
 * On top of the common create fields it carries a management IP, a port and a secret key, and each
 * one is read through an @Override getter. Replies use the shared create event, and the default
 * timeout is three hours.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.koal.CreateKoAlSecretResourcePoolMessage;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecretResourcePoolVO.class)
@RestRequest(path = "/secret-resource-pool/koal",
        method = HttpMethod.POST,
        parameterName = "params",
        responseClass = APICreateSecretResourcePoolEvent.class)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APICreateKoAlSecretResourcePoolMsg extends APICreateSecretResourcePoolMsg implements CreateKoAlSecretResourcePoolMessage {
    /**
     * No APIParam annotation is declared on these three fields, so no length or required rule is
     * stated for them here; each stays null until its setter is called.
     */
    private String managementIp;
    private Integer port;
    private String secretKey;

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
    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public static APICreateKoAlSecretResourcePoolMsg __example__() {
        APICreateKoAlSecretResourcePoolMsg msg = new APICreateKoAlSecretResourcePoolMsg();
        msg.setName("name");
        msg.setDescription("test");
        msg.setModel("KoAl");
        msg.setType(SecretResourcePoolType.CloudSecurityResourceService.toString());
        msg.setZoneUuid(uuid());
        msg.setHeartbeatInterval(6);
        msg.setManagementIp("192.168.1.1");
        msg.setPort(8000);
        msg.setSecretKey(uuid());

        return msg;
    }
}
