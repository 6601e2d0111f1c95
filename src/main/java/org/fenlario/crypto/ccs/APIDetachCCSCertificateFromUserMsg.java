/*
 * REST request that detaches a certificate from a user, sent by POST with the user UUID in the
 * path and the body under "params". Only userUuid is a validated parameter.
 */
package org.fenlario.crypto.ccs;

import org.springframework.http.HttpMethod;
import org.fenlario.header.identity.Action;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.APINoSee;
import org.fenlario.header.rest.RestRequest;

@Action(category = "CCSCertificate")
@RestRequest(path = "/crypto/ccs-certificate/detach-user/{userUuid}",
        method = HttpMethod.POST,
        responseClass = APIDetachCCSCertificateFromUserEvent.class,
        parameterName = "params")
public class APIDetachCCSCertificateFromUserMsg extends APIMessage {
    /**
     * Required and must be non-empty.
     */
    @APIParam(nonempty = true)
    private String userUuid;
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
     * Documentation sample that sets only the user UUID.
     */
    public static APIDetachCCSCertificateFromUserMsg __example__() {
        APIDetachCCSCertificateFromUserMsg msg = new APIDetachCCSCertificateFromUserMsg();
        msg.setUserUuid(uuid());

        return msg;
    }
}
