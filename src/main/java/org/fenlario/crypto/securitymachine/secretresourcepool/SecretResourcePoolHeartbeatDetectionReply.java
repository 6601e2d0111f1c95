/*
 * Answer to a heartbeat, carrying whether the pool is enabled and its current status as a string;
 * the tracker uses only the reply's arrival, to schedule the next heartbeat.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.header.message.MessageReply;

public class SecretResourcePoolHeartbeatDetectionReply extends MessageReply {
    private boolean enabled;
    private String currentSecretResourcePoolStatus;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCurrentSecretResourcePoolStatus(String currentSecretResourcePoolStatus) {
        this.currentSecretResourcePoolStatus = currentSecretResourcePoolStatus;
    }
}
