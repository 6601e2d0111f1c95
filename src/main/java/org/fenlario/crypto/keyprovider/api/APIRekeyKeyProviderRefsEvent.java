package org.fenlario.crypto.keyprovider.api;

import org.fenlario.header.message.APIEvent;

public class APIRekeyKeyProviderRefsEvent extends APIEvent {
    private int rekeyedCount;

    public APIRekeyKeyProviderRefsEvent() {
    }

    public APIRekeyKeyProviderRefsEvent(String apiId) {
        super(apiId);
    }

    public int getRekeyedCount() {
        return rekeyedCount;
    }

    public void setRekeyedCount(int rekeyedCount) {
        this.rekeyedCount = rekeyedCount;
    }
}
