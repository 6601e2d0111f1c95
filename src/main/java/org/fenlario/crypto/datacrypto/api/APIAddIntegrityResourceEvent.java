/*
 * REST response event for the add-integrity-resource request; it adds no fields to APIEvent, and
 * __example__ returns an empty instance as its sample.
 */
package org.fenlario.crypto.datacrypto.api;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;

@RestResponse
public class APIAddIntegrityResourceEvent extends APIEvent {

    public APIAddIntegrityResourceEvent() {
    }

    public APIAddIntegrityResourceEvent(String apiId) {
        super(apiId);
    }

    public static APIAddIntegrityResourceEvent __example__() {
        APIAddIntegrityResourceEvent evt = new APIAddIntegrityResourceEvent();

        return evt;
    }

}
