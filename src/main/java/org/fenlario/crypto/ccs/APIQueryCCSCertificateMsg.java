/*
 * Query over certificates declared through AutoQuery and answered by APIQueryCCSCertificateReply
 * with CCSCertificateInventory rows; the GET path lists certificates, or addresses one through the
 * optional {uuid} segment.
 */
package org.fenlario.crypto.ccs;

import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.fenlario.header.query.APIQueryMessage;
import org.fenlario.header.query.AutoQuery;
import org.fenlario.header.rest.RestRequest;

@AutoQuery(replyClass = APIQueryCCSCertificateReply.class, inventoryClass = CCSCertificateInventory.class)
@RestRequest(
        path = "/crypto/ccs-certificate/certificates/",
        optionalPaths = {"/crypto/ccs-certificate/certificates/{uuid}"},
        method = HttpMethod.GET,
        responseClass = APIQueryCCSCertificateReply.class
)
public class APIQueryCCSCertificateMsg extends APIQueryMessage {

    // The sample is a list of condition strings, here a single uuid equality condition.
    public static List<String> __example__() {
        return Collections.singletonList("uuid="+uuid());
    }
}
