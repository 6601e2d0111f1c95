/*
 * Models the POST request to /secret-resource-pool/sanSec that creates a SanSec secret resource
 * pool. Alongside the common create fields it carries a key index, a management endpoint (IP and
 * port), login credentials and two key strings named sm3Key and sm4Key. All of these are optional
 * and each is read through an @Override getter. The password is the only one marked @NoLogging.
 * Replies use the shared create event, with a three-hour default timeout.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.sansec.CreateSanSecSecretResourcePoolMessage;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecretResourcePoolVO.class)
@RestRequest(path = "/secret-resource-pool/sanSec",
        method = HttpMethod.POST,
        parameterName = "params",
        responseClass = APICreateSecretResourcePoolEvent.class)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APICreateSanSecSecretResourcePoolMsg extends APICreateSecretResourcePoolMsg implements CreateSanSecSecretResourcePoolMessage {
    /**
     * Every field below is optional, so the boxed Integer and String types let null stand for a
     * value the caller did not send, and keep a null key index apart from index 0.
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

    /**
     * Returns the field as stored. None of these getters supply defaults, so callers must handle
     * null for any value that was left out.
     */
    @Override
    public Integer getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(Integer keyIndex) {
        this.keyIndex = keyIndex;
    }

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
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getSm3Key() {
        return sm3Key;
    }

    public void setSm3Key(String sm3Key) {
        this.sm3Key = sm3Key;
    }

    @Override
    public String getSm4Key() {
        return sm4Key;
    }

    public void setSm4Key(String sm4Key) {
        this.sm4Key = sm4Key;
    }

    public static APICreateSanSecSecretResourcePoolMsg __example__() {
        APICreateSanSecSecretResourcePoolMsg msg = new APICreateSanSecSecretResourcePoolMsg();
        msg.setName("name");
        msg.setDescription("test");
        msg.setModel("SanSec");
        msg.setType(SecretResourcePoolType.CloudSecurityMachine.toString());
        msg.setZoneUuid(uuid());
        msg.setKeyIndex(1);
        msg.setManagementIp("203.0.113.10");
        msg.setPort(20020);
        msg.setUsername("example-user");
        msg.setPassword("<password>");
        msg.setSm3Key("<sm3-key>");
        msg.setSm4Key("<sm4-key>");
        return msg;
    }
}
