/*
 * Defines the action request that updates a secret resource pool of model "FlkSec", with its UUID
 * taken from the path, through a PUT to the route in @RestRequest, answered with
 * APIUpdateSecretResourcePoolEvent. It adds four optional string settings to the inherited update
 * fields, each limited in length by @APIParam.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.springframework.http.HttpMethod;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/secret-resource-pools/flkSec/{uuid}/actions",
        method = HttpMethod.PUT,
        responseClass = APIUpdateSecretResourcePoolEvent.class,
        isAction = true
)
public class APIUpdateFlkSecSecretResourcePoolMsg extends APIUpdateSecretResourcePoolMsg{
    /**
     * Optional, but when present it must be 4 to 64 characters, which is a wider limit than the 4
     * to 30 allowed for the tokens below.
     */
    @APIParam(minLength = 4, maxLength = 64, required = false)
    private String encryptResult;

    /**
     * Each token is optional and limited to 4 to 30 characters.
     */
    @APIParam(minLength = 4, maxLength = 30, required = false)
    private String activatedToken;

    @APIParam(minLength = 4, maxLength = 30, required = false)
    private String protectToken;

    @APIParam(minLength = 4, maxLength = 30, required = false)
    private String hmacToken;

    public String getEncryptResult() {
        return encryptResult;
    }

    public void setEncryptResult(String encryptResult) {
        this.encryptResult = encryptResult;
    }

    public String getActivatedToken() {
        return activatedToken;
    }

    public void setActivatedToken(String activatedToken) {
        this.activatedToken = activatedToken;
    }

    public String getProtectToken() {
        return protectToken;
    }

    public void setProtectToken(String protectToken) {
        this.protectToken = protectToken;
    }

    public String getHmacToken() {
        return hmacToken;
    }

    public void setHmacToken(String hmacToken) {
        this.hmacToken = hmacToken;
    }

    /**
     * Declared to return the base update type, so it delegates to __example___2, which builds the
     * concrete subclass. Because of that, callers typed on APIUpdateSecretResourcePoolMsg get a
     * fully filled subclass instance.
     */
    public static APIUpdateSecretResourcePoolMsg __example__() {
        return __example___2();
    }

    public static APIUpdateFlkSecSecretResourcePoolMsg __example___2() {
        APIUpdateFlkSecSecretResourcePoolMsg msg = new APIUpdateFlkSecSecretResourcePoolMsg();
        msg.setUuid(uuid());
        msg.setActivatedToken("testToken");
        msg.setProtectToken("protectToken");
        msg.setHmacToken("hmacToken");
        msg.setEncryptResult("testResult");
        return msg;
    }
}
