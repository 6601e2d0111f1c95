/*
 * Response event for detaching a certificate from a user; it carries no fields beyond those
 * inherited.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;

@RestResponse(fieldsTo = {"all"})
public class APIDetachCCSCertificateFromUserEvent extends APIEvent {
    public APIDetachCCSCertificateFromUserEvent() {
    }

    public APIDetachCCSCertificateFromUserEvent(String apiId) {
        super(apiId);
    }

    // Documentation sample with no fields set.
    public static APIDetachCCSCertificateFromUserEvent __example__() {
        return new APIDetachCCSCertificateFromUserEvent();
    }
}
