/*
 * Sent by the cascade extension to one machine before that machine's row is removed. Its uuid also
 * answers getSecurityMachineUuid, and a reply is required.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.header.message.NeedReplyMessage;

public class SecurityMachineDeletionMsg extends NeedReplyMessage implements SecurityMachineMessage {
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
