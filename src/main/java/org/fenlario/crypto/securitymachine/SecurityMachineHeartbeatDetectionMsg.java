package org.fenlario.crypto.securitymachine;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * Sent by the tracker; the reply carries the error when the machine did not answer.
 */
public class SecurityMachineHeartbeatDetectionMsg extends NeedReplyMessage implements SecurityMachineMessage {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getSecurityMachineUuid() {
        return uuid;
    }
}
