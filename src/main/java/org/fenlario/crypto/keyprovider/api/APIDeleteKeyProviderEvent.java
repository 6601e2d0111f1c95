/*
 * API event that answers a delete-key-provider request, linked to it by API id.
 */
package org.fenlario.crypto.keyprovider.api;

import org.fenlario.header.message.APIEvent;

public class APIDeleteKeyProviderEvent extends APIEvent {

    public APIDeleteKeyProviderEvent() {
    }

    public APIDeleteKeyProviderEvent(String apiId) {
        super(apiId);
    }
}
