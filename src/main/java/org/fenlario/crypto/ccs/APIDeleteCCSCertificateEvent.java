/*
 * Response event for deleting a certificate; it carries nothing beyond what APIEvent holds, and
 * its sample is an empty event.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;

@RestResponse
public class APIDeleteCCSCertificateEvent extends APIEvent {

    public APIDeleteCCSCertificateEvent() {
    }

    public APIDeleteCCSCertificateEvent(String apiId) {
        super(apiId);
    }

    public static APIDeleteCCSCertificateEvent __example__() {
        APIDeleteCCSCertificateEvent event = new APIDeleteCCSCertificateEvent();
        return event;
    }
}
