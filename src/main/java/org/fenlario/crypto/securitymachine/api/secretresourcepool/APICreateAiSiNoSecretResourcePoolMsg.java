/*
 * Defines the request for creating a secret resource pool of model "AiSiNo" through the POST route
 * declared in @RestRequest. The body is read under the name "params" and answered with an
 * APICreateSecretResourcePoolEvent, with a declared default timeout of three hours. The parent
 * APICreateSecretResourcePoolMsg carries the name, description, model, type and zone. This class
 * adds the connection and credential settings that CreateAiSiNoSecretResourcePoolMessage reads
 * through the overridden getters. __example__ builds one populated instance.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.aisino.CreateAiSiNoSecretResourcePoolMessage;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecretResourcePoolVO.class)
@RestRequest(
        path = "/secret-resource-pool/aisino",
        method = HttpMethod.POST,
        parameterName = "params",
        responseClass = APICreateSecretResourcePoolEvent.class
)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APICreateAiSiNoSecretResourcePoolMsg extends APICreateSecretResourcePoolMsg implements CreateAiSiNoSecretResourcePoolMessage {
    /**
     * Host, port and route locate the service. None of them has a validation annotation here, so
     * this class itself accepts null or empty values.
     */
    private String managementIp;
    private Integer port;
    private String route;
    /**
     * Client credentials paired with appId. The spelling clientSecrete must stay as it is, because
     * getClientSecrete overrides the interface method of that name and a rename would break the
     * override.
     */
    private String clientID;
    private String clientSecrete;
    private String appId;
    /**
     * Key identifiers read through getKeyNumSM2 and getKeyNumSM4. Like the other fields, they are
     * plain strings with no length or format checks in this class.
     */
    private String keyNumSM2;
    private String keyNumSM4;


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
    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    @Override
    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    @Override
    public String getClientSecrete() {
        return clientSecrete;
    }

    public void setClientSecrete(String clientSecrete) {
        this.clientSecrete = clientSecrete;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getKeyNumSM2() {
        return keyNumSM2;
    }

    public void setKeyNumSM2(String keyNumSM2) {
        this.keyNumSM2 = keyNumSM2;
    }

    @Override
    public String getKeyNumSM4() {
        return keyNumSM4;
    }

    public void setKeyNumSM4(String keyNumSM4) {
        this.keyNumSM4 = keyNumSM4;
    }

    /**
     * Sets the inherited basics and every subclass field except route, so route stays null in this
     * example. The type is stored as the enum constant's toString text, and the zone UUID comes
     * from the inherited uuid() helper.
     */
    public static APICreateAiSiNoSecretResourcePoolMsg __example__(){
        APICreateAiSiNoSecretResourcePoolMsg msg = new APICreateAiSiNoSecretResourcePoolMsg();
        msg.setName("name");
        msg.setDescription("test");
        msg.setModel("AiSiNo");
        msg.setType(SecretResourcePoolType.CloudSecurityResourceService.toString());
        msg.setZoneUuid(uuid());
        msg.setAppId("2");
        msg.setClientID("admin");
        msg.setClientSecrete("password");
        msg.setManagementIp("192.168.1.1");
        msg.setPort(8000);
        msg.setKeyNumSM2("sm2");
        msg.setKeyNumSM4("sm4");
        return msg;
    }
}
