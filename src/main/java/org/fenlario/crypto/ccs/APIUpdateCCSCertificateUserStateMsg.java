/*
 * REST request that switches a user's certificate state, sent by POST with the user UUID in the
 * path and the body under "params". The user UUID and the new state are the validated inputs;
 * userType and certificateUuid are marked @APINoSee.
 */
package org.fenlario.crypto.ccs;

import org.springframework.http.HttpMethod;
import org.fenlario.header.identity.Action;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.APINoSee;
import org.fenlario.header.rest.RestRequest;

@Action(category = "CCSCertificate")
@RestRequest(path = "/crypto/ccs-certificate/update-user-state/{userUuid}",
        method = HttpMethod.POST,
        responseClass = APIUpdateCCSCertificateUserStateEvent.class,
        parameterName = "params")
public class APIUpdateCCSCertificateUserStateMsg extends APIMessage {
    @APIParam(nonempty = true)
    private String userUuid;
    /**
     * Unlike the attach request, this state has no default and is not marked optional; it is
     * limited to "enable" or "disable".
     */
    @APIParam(validValues = {"enable","disable"})
    private String state;
    @APINoSee
    private String userType;
    @APINoSee
    private String certificateUuid;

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

    public String getCertificateUuid() {
        return certificateUuid;
    }

    public void setCertificateUuid(String certificateUuid) {
        this.certificateUuid = certificateUuid;
    }

    /**
     * Documentation sample that asks to enable the state for a random user UUID.
     */
    public static APIUpdateCCSCertificateUserStateMsg __example__() {
        APIUpdateCCSCertificateUserStateMsg msg = new APIUpdateCCSCertificateUserStateMsg();
        msg.setUserUuid(uuid());
        msg.setState(CCSCertificateUserStateEvent.enable.toString());

        return msg;
    }
}
