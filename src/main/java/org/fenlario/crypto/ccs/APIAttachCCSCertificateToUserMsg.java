/*
 * REST request that attaches a certificate to a user, sent by POST with the user UUID in the path
 * and the body wrapped under "params". Of its fields, only certificateUuid, userUuid and state
 * carry @APIParam rules. The remaining fields are marked @APINoSee and carry no validation here.
 * Both internal attach messages are built from it by their fromApiMessage methods.
 */
package org.fenlario.crypto.ccs;

import org.springframework.http.HttpMethod;
import org.fenlario.header.identity.Action;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.APINoSee;
import org.fenlario.header.rest.RestRequest;

@Action(category = "CCSCertificate")
@RestRequest(path = "/crypto/ccs-certificate/attach-user/{userUuid}",
        method = HttpMethod.POST,
        responseClass = APIAttachCCSCertificateToUserEvent.class,
        parameterName = "params")
public class APIAttachCCSCertificateToUserMsg extends APIMessage {
    /**
     * Optional; when given it is checked as a CCSCertificateVO resource UUID.
     */
    @APIParam(required = false, resourceType = CCSCertificateVO.class)
    private String certificateUuid;
    @APIParam(nonempty = true)
    private String userUuid;
    /**
     * Defaults to "enable". Both fromApiMessage converters pass this string to
     * CCSCertificateUserStateEvent.valueOf, so it must match a constant name exactly; the allowed
     * values "enable" and "disable" are those names, and a null would make valueOf throw.
     */
    @APIParam(required = false, validValues = {"enable", "disable"})
    private String state = CCSCertificateUserStateEvent.enable.toString();
    @APINoSee
    private String userType;
    @APINoSee
    private boolean createNewCertificate;
    @APINoSee
    private String authenticationId;
    @APINoSee
    private String cipherText;

    public String getCertificateUuid() {
        return certificateUuid;
    }

    public void setCertificateUuid(String certificateUuid) {
        this.certificateUuid = certificateUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isCreateNewCertificate() {
        return createNewCertificate;
    }

    public void setCreateNewCertificate(boolean createNewCertificate) {
        this.createNewCertificate = createNewCertificate;
    }

    public String getAuthenticationId() {
        return authenticationId;
    }

    public void setAuthenticationId(String authenticationId) {
        this.authenticationId = authenticationId;
    }

    public String getCipherText() {
        return cipherText;
    }

    public void setCipherText(String cipherText) {
        this.cipherText = cipherText;
    }

    public static APIAttachCCSCertificateToUserMsg __example__() {
        APIAttachCCSCertificateToUserMsg msg = new APIAttachCCSCertificateToUserMsg();
        msg.setCertificateUuid(uuid());
        msg.setUserUuid(uuid());
        msg.setState(CCSCertificateUserStateEvent.enable.toString());

        return msg;
    }
}
