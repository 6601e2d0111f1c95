/*
 * Defines the action request that updates a secret resource pool of model "InfoSec", identified by
 * the UUID in the path, through a PUT answered with APIUpdateSecretResourcePoolEvent. It adds an
 * optional connection mode and three optional tokens to the inherited update fields, each
 * constrained by @APIParam.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.springframework.http.HttpMethod;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/secret-resource-pools/infoSec/{uuid}/actions",
        method = HttpMethod.PUT,
        responseClass = APIUpdateSecretResourcePoolEvent.class,
        isAction = true
)
public class APIUpdateInfoSecSecretResourcePoolMsg extends APIUpdateSecretResourcePoolMsg{
    /**
     * Uses Integer rather than int so that an omitted value stays null instead of becoming 0. When
     * present, it must lie in the range 1 to 4, the same range as the create message.
     */
    @APIParam(numberRange = {1, 4}, required = false)
    private Integer connectionMode;

    /**
     * Same 4 to 30 character limits as the token fields of the update message for the other model.
     */
    @APIParam(minLength = 4, maxLength = 30, required = false)
    private String activatedToken;

    @APIParam(minLength = 4, maxLength = 30, required = false)
    private String protectToken;

    @APIParam(minLength = 4, maxLength = 30, required = false)
    private String hmacToken;

    public Integer getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(Integer connectionMode) {
        this.connectionMode = connectionMode;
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
     * Returns the base type by delegating to __example___2. That example sets only the UUID and
     * connection mode 2, so all three tokens stay null.
     */
    public static APIUpdateSecretResourcePoolMsg __example__() {
        return __example___2();
    }

    public static APIUpdateInfoSecSecretResourcePoolMsg __example___2() {
        APIUpdateInfoSecSecretResourcePoolMsg msg = new APIUpdateInfoSecSecretResourcePoolMsg();
        msg.setUuid(uuid());
        msg.setConnectionMode(2);
        return msg;
    }
}
