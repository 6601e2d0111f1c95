/*
 * Heartbeat request that the tracker sends to one pool by uuid; getSecretResourcePoolUuid exposes
 * that uuid so the message can be routed to the pool's service.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.header.message.NeedReplyMessage;

public class SecretResourcePoolHeartbeatDetectionMsg extends NeedReplyMessage implements SecretResourcePoolMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getSecretResourcePoolUuid() {
        return uuid;
    }
}
