/*
 * Request to change the state of the certificate attached to the account in the path, POSTed under
 * params and answered by APIUpdateCCSCertificateAccountStateEvent. The client gives accountUuid
 * and state, while certificateUuid is marked APINoSee.
 */
package org.fenlario.crypto.ccs;

import org.springframework.http.HttpMethod;
import org.fenlario.header.identity.AccountVO;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.APINoSee;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/crypto/ccs-certificate/update-state/{accountUuid}",
        method = HttpMethod.POST,
        responseClass = APIUpdateCCSCertificateAccountStateEvent.class,
        parameterName = "params"
)
public class APIUpdateCCSCertificateAccountStateMsg extends APIMessage {

    @APIParam(nonempty = true, resourceType = AccountVO.class)
    private String accountUuid;

    /**
     * validEnums names CCSCertificateAccountStateEvent, whose constants are enable and disable.
     * Unlike the attach message, this field has no default, so it stays null when not set; the
     * sample uses enable.
     */
    @APIParam(validEnums = CCSCertificateAccountStateEvent.class)
    private String state;

    @APINoSee
    private String certificateUuid;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCertificateUuid() {
        return certificateUuid;
    }

    public void setCertificateUuid(String certificateUuid) {
        this.certificateUuid = certificateUuid;
    }

    public static APIUpdateCCSCertificateAccountStateMsg __example__() {
        APIUpdateCCSCertificateAccountStateMsg msg = new APIUpdateCCSCertificateAccountStateMsg();
        msg.setAccountUuid(uuid());
        msg.setState(CCSCertificateAccountStateEvent.enable.toString());
        return msg;
    }
}
