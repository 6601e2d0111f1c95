package org.fenlario.crypto.keyprovider;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * realtime = true probes the provider now and refreshes its flags; false answers from the stored
 * flags.
 */
public class TriggerKeyProviderHealthCheckMsg extends NeedReplyMessage {
    private String providerUuid;
    private String providerType;
    private boolean realtime;

    public String getProviderUuid() {
        return providerUuid;
    }

    public void setProviderUuid(String providerUuid) {
        this.providerUuid = providerUuid;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }
}
