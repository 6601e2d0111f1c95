/*
 * API event that answers a rekey-references request, linked to it by API id.
 */
package org.fenlario.crypto.keyprovider.api;

import org.fenlario.header.message.APIEvent;

public class APIRekeyKeyProviderRefsEvent extends APIEvent {

    public APIRekeyKeyProviderRefsEvent() {
    }

    public APIRekeyKeyProviderRefsEvent(String apiId) {
        super(apiId);
    }
}
