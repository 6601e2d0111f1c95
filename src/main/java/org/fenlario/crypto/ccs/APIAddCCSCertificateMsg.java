/*
 * REST request to add a certificate, sent as a PUT action and answered by
 * APIAddCCSCertificateEvent; the certificate text is its only input.
 */
package org.fenlario.crypto.ccs;

import org.springframework.http.HttpMethod;
import org.fenlario.header.log.NoLogging;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/crypto/ccs-certificate/add",
        isAction = true,
        method = HttpMethod.PUT,
        responseClass = APIAddCCSCertificateEvent.class
)
public class APIAddCCSCertificateMsg extends APIMessage {

    /**
     * The certificate text must be nonempty and carries the NoLogging marker, the same marker that
     * cipherText carries in the internal attach message.
     */
    @APIParam(nonempty = true)
    @NoLogging
    private String certificate;

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public static APIAddCCSCertificateMsg __example__() {
        APIAddCCSCertificateMsg msg = new APIAddCCSCertificateMsg();
        msg.setCertificate("MIICQzCCAeegAwIBAgIGANAZOW11MAwGCCqBHM9VAYN1BQAwQzELMAkGA1UEBhMCg7Uw8v90sQ==");
        return msg;
    }
}
