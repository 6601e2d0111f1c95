/*
 * Request that makes the machine with this uuid run its connect hook, carrying whether it was
 * newly added. The uuid also answers getSecurityMachineUuid, and NeedReplyMessage means the sender
 * waits for a reply.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.header.message.NeedReplyMessage;

public class ConnectSecurityMachineMsg extends NeedReplyMessage implements SecurityMachineMessage {
    private String uuid;
    private boolean newAdded;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isNewAdded() {
        return newAdded;
    }

    public void setNewAdded(boolean newAdded) {
        this.newAdded = newAdded;
    }

    @Override
    public String getSecurityMachineUuid() {
        return uuid;
    }
}
