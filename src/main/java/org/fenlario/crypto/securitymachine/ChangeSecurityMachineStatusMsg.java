/*
 * Message that needs a reply and names one security machine by uuid along with a status event to
 * apply; getSecurityMachineUuid hands out the same uuid through SecurityMachineMessage.
 */
package org.fenlario.crypto.securitymachine;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * statusEvent is a SecurityMachineStatusEvent name, e.g. "sync".
 */
public class ChangeSecurityMachineStatusMsg extends NeedReplyMessage implements SecurityMachineMessage {
    private String uuid;
    private String statusEvent;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStatusEvent() {
        return statusEvent;
    }

    public void setStatusEvent(String statusEvent) {
        this.statusEvent = statusEvent;
    }

    @Override
    public String getSecurityMachineUuid() {
        return uuid;
    }
}
