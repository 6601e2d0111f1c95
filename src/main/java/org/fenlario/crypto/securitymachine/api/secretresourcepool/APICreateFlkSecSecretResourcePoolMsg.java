/*
 * Defines the request for creating a secret resource pool of model "FlkSec" through the POST route
 * in @RestRequest, read under "params" and answered with APICreateSecretResourcePoolEvent. The
 * declared default timeout is three hours. It adds five string settings to the inherited name,
 * description, model, type and zone. It exposes them to CreateFlkSecSecretResourcePoolMessage
 * through overridden getters, while the setters sit outside that interface. __example__ returns
 * one populated instance.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpMethod;
import org.fenlario.crypto.securitymachine.thirdparty.flkSec.CreateFlkSecSecretResourcePoolMessage;
import org.fenlario.header.message.DefaultTimeout;
import org.fenlario.header.rest.RestRequest;
import org.fenlario.header.securitymachine.SecretResourcePoolType;
import org.fenlario.header.securitymachine.SecretResourcePoolVO;
import org.fenlario.header.tag.TagResourceType;

@TagResourceType(SecretResourcePoolVO.class)
@RestRequest(
        path = "/secret-resource-pool/flkSec",
        method = HttpMethod.POST,
        parameterName = "params",
        responseClass = APICreateSecretResourcePoolEvent.class
)
@DefaultTimeout(timeunit = TimeUnit.HOURS, value = 3)
public class APICreateFlkSecSecretResourcePoolMsg extends APICreateSecretResourcePoolMsg implements CreateFlkSecSecretResourcePoolMessage {
    /**
     * Test result, three tokens and the ukey type. This class declares no validation on them,
     * unlike the length limits on the matching fields of the update message.
     */
    private String testResult;
    private String activatedToken;
    private String protectToken;
    private String hmacToken;
    private String ukeyType;

    /**
     * Fills all five subclass fields plus the inherited basics. The type chosen is
     * OrdinarySecurityMachine, whereas the other create examples in this package use cloud types.
     */
    public static APICreateFlkSecSecretResourcePoolMsg __example__(){
        APICreateFlkSecSecretResourcePoolMsg msg = new APICreateFlkSecSecretResourcePoolMsg();
        msg.setName("name");
        msg.setDescription("test");
        msg.setModel("FlkSec");
        msg.setType(SecretResourcePoolType.OrdinarySecurityMachine.toString());
        msg.setZoneUuid(uuid());
        msg.setActivatedToken("testToken");
        msg.setHmacToken("hmac");
        msg.setTestResult("password");
        msg.setProtectToken("sm4");
        msg.setUkeyType("key_1");
        return msg;
    }

    /**
     * Each getter overrides the interface, so the getter names must match
     * CreateFlkSecSecretResourcePoolMessage exactly.
     */
    @Override
    public String getUkeyType() {
        return ukeyType;
    }

    public void setUkeyType(String ukeyType) {
        this.ukeyType = ukeyType;
    }

    @Override
    public String getTestResult() {
        return testResult;
    }


    public void setTestResult(String testResult) {
        this.testResult = testResult;
    }

    @Override
    public String getActivatedToken() {
        return activatedToken;
    }

    public void setActivatedToken(String activatedToken) {
        this.activatedToken = activatedToken;
    }

    @Override
    public String getProtectToken() {
        return protectToken;
    }

    public void setProtectToken(String protectToken) {
        this.protectToken = protectToken;
    }

    @Override
    public String getHmacToken() {
        return hmacToken;
    }

    public void setHmacToken(String hmacToken) {
        this.hmacToken = hmacToken;
    }
}
