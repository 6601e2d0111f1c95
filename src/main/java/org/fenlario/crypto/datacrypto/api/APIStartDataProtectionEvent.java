/*
 * Carries only the API id given to its constructor, with no further payload.
 */
package org.fenlario.crypto.datacrypto.api;

import org.fenlario.header.message.APIEvent;

public class APIStartDataProtectionEvent extends APIEvent {
    public APIStartDataProtectionEvent(String apiId) {
        super(apiId);
    }
}
