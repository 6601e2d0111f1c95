/*
 * Request to attach a certificate to the account named in the path, POSTed with its body under the
 * key params and answered by APIAttachCCSCertificateToAccountEvent. Clients set certificateUuid,
 * accountUuid and state, while the three fields marked APINoSee are set only through their
 * setters. AttachCCSCertificateToAccountMsg.fromApiMessage and
 * AttachCCSCertificateToAccountAndCheckCertificateMsg.fromApiMessage each copy a different subset
 * of these fields into an internal message.
 */
package org.fenlario.crypto.ccs;

import org.springframework.http.HttpMethod;
import org.fenlario.header.identity.AccountVO;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.APINoSee;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/crypto/ccs-certificate/attach-account/{accountUuid}",
        method = HttpMethod.POST,
        responseClass = APIAttachCCSCertificateToAccountEvent.class,
        parameterName = "params"
)
public class APIAttachCCSCertificateToAccountMsg extends APIMessage {

    /**
     * Optional; when given, it must name a CCSCertificateVO resource.
     * AttachCCSCertificateToAccountAndCheckCertificateMsg.fromApiMessage does not copy it and
     * takes authenticationId and cipherText instead.
     */
    @APIParam(required = false, resourceType = CCSCertificateVO.class)
    private String certificateUuid;

    @APIParam(nonempty = true, resourceType = AccountVO.class)
    private String accountUuid;

    /**
     * Defaults to "enable" when omitted and is limited to the two event names. Both fromApiMessage
     * methods pass it to CCSCertificateAccountStateEvent.valueOf, so it must match a constant name
     * exactly; for example, "disable" maps to Disabled.
     */
    @APIParam(required = false, validValues = {"enable", "disable"})
    private String state = CCSCertificateAccountStateEvent.enable.toString();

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

    public static APIAttachCCSCertificateToAccountMsg __example__() {
        APIAttachCCSCertificateToAccountMsg msg = new APIAttachCCSCertificateToAccountMsg();
        msg.setCertificateUuid(uuid());
        msg.setAccountUuid(uuid());
        msg.setState(CCSCertificateAccountStateEvent.enable.toString());
        return msg;
    }
}
