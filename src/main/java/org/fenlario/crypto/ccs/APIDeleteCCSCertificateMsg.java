/*
 * Binds a REST DELETE on /crypto/ccs-certificate/{uuid} to an API message whose one field is the
 * certificate uuid, declared as a CCSCertificateVO resource. APIDeleteCCSCertificateEvent is the
 * declared response, and DeleteCCSCertificateMsg.fromApiMessage copies the uuid into the internal
 * delete message.
 */
package org.fenlario.crypto.ccs;

import org.springframework.http.HttpMethod;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.rest.RestRequest;

@RestRequest(
        path = "/crypto/ccs-certificate/{uuid}",
        method = HttpMethod.DELETE,
        responseClass = APIDeleteCCSCertificateEvent.class
)
public class APIDeleteCCSCertificateMsg extends APIMessage {
    @APIParam(resourceType = CCSCertificateVO.class)
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public static APIDeleteCCSCertificateMsg __example__() {
        APIDeleteCCSCertificateMsg msg = new APIDeleteCCSCertificateMsg();
        msg.setUuid(uuid());
        return msg;
    }
}
