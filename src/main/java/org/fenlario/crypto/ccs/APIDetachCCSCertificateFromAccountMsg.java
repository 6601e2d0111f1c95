/*
 * Request to detach the certificate from the account named in the path, POSTed with its body under
 * params and answered by APIDetachCCSCertificateFromAccountEvent. Only accountUuid comes from the
 * client, and the sample sets just that field.
 */
package org.fenlario.crypto.ccs;

import org.springframework.http.HttpMethod;
import org.fenlario.header.identity.AccountVO;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.APINoSee;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/crypto/ccs-certificate/detach-account/{accountUuid}",
        method = HttpMethod.POST,
        responseClass = APIDetachCCSCertificateFromAccountEvent.class,
        parameterName = "params"
)
public class APIDetachCCSCertificateFromAccountMsg extends APIMessage {

    @APIParam(nonempty = true, resourceType = AccountVO.class)
    private String accountUuid;

    /**
     * Marked APINoSee, so clients do not supply it; it stays null until something calls
     * setCertificateUuid.
     */
    @APINoSee
    private String certificateUuid;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getCertificateUuid() {
        return certificateUuid;
    }

    public void setCertificateUuid(String certificateUuid) {
        this.certificateUuid = certificateUuid;
    }

    public static APIDetachCCSCertificateFromAccountMsg __example__() {
        APIDetachCCSCertificateFromAccountMsg msg = new APIDetachCCSCertificateFromAccountMsg();
        msg.setAccountUuid(uuid());
        return msg;
    }
}
