/*
 * Reply carrying whether a key provider is available and a status text; until set, available is
 * false and statusMessage is null.
 */
package org.fenlario.crypto.keyprovider;

import org.fenlario.header.message.MessageReply;

public class TriggerKeyProviderHealthCheckReply extends MessageReply {
    private boolean available;
    private String statusMessage;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
