/*
 * Response event for detaching a certificate from an account; unlike the attach event it holds no
 * inventory, so fieldsTo all has only the APIEvent fields to expose.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;

@RestResponse(fieldsTo = {"all"})
public class APIDetachCCSCertificateFromAccountEvent extends APIEvent {

    public APIDetachCCSCertificateFromAccountEvent() {
    }

    public APIDetachCCSCertificateFromAccountEvent(String apiId) {
        super(apiId);
    }

    public static APIDetachCCSCertificateFromAccountEvent __example__() {
        APIDetachCCSCertificateFromAccountEvent event = new APIDetachCCSCertificateFromAccountEvent();
        return event;
    }
}
