// Stand-in for the platform's VM overlay message that runs a resize message in the VM's queue.
package org.fenlario.header.volume;

import org.fenlario.header.message.NeedReplyMessage;

public class ResizeVolumeVmOverlayMsg extends NeedReplyMessage {
    private String vmInstanceUuid;
    private NeedReplyMessage message;

    public void setVmInstanceUuid(String vmInstanceUuid) {
        this.vmInstanceUuid = vmInstanceUuid;
    }

    public NeedReplyMessage getMessage() {
        return message;
    }

    public void setMessage(NeedReplyMessage message) {
        this.message = message;
    }
}
