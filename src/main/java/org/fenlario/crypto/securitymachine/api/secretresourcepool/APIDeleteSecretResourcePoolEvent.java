/*
 * Empty reply to a pool deletion; the deletion flow hands it to both its done handler and its
 * error handler.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;

@RestResponse
public class APIDeleteSecretResourcePoolEvent extends APIEvent {
    public APIDeleteSecretResourcePoolEvent() {
    }

    public APIDeleteSecretResourcePoolEvent(String apiId) {
        super(apiId);
    }
}
