package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.header.message.MessageReply;

public class SecretResourcePoolHeartbeatDetectionReply extends MessageReply {
    private boolean enabled;
    private String currentSecretResourcePoolStatus;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCurrentSecretResourcePoolStatus() {
        return currentSecretResourcePoolStatus;
    }

    public void setCurrentSecretResourcePoolStatus(String currentSecretResourcePoolStatus) {
        this.currentSecretResourcePoolStatus = currentSecretResourcePoolStatus;
    }
}
