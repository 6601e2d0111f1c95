/*
 * Defines the request for creating a secret resource pool of model "HaiTai" via the POST route in
 * @RestRequest, answered with APICreateSecretResourcePoolEvent and limited by a three-hour default
 * timeout. It adds a management address, a port and a realm to the inherited creation fields.
 * CreateHaiTaiSecretResourcePoolMessage reads them through the overridden getters.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.haitai.CreateHaiTaiSecretResourcePoolMessage;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecretResourcePoolVO.class)
@RestRequest(
        path = "/secret-resource-pool/haitai",
        method = HttpMethod.POST,
        parameterName = "params",
        responseClass = APICreateSecretResourcePoolEvent.class
)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APICreateHaiTaiSecretResourcePoolMsg extends APICreateSecretResourcePoolMsg implements CreateHaiTaiSecretResourcePoolMessage {
    /**
     * Connection endpoint and realm, kept as boxed or reference types, so each can be null when
     * omitted.
     */
    private String managementIp;
    private Integer port;
    private String realm;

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
    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    /**
     * Besides the subclass fields, it also sets the inherited heartbeat interval to 6, which is
     * the only create example here to do so. The realm is filled from uuid(), just like the zone.
     */
    public static APICreateHaiTaiSecretResourcePoolMsg __example__(){
        APICreateHaiTaiSecretResourcePoolMsg msg = new APICreateHaiTaiSecretResourcePoolMsg();
        msg.setName("name");
        msg.setDescription("test");
        msg.setModel("HaiTai");
        msg.setType(SecretResourcePoolType.CloudSecurityResourceService.toString());
        msg.setZoneUuid(uuid());
        msg.setHeartbeatInterval(6);
        msg.setManagementIp("192.168.1.1");
        msg.setPort(8000);
        msg.setRealm(uuid());
        return msg;
    }
}
