// Stand-in for the platform's reply message.
package org.fenlario.header.message;

import org.fenlario.header.errorcode.ErrorCode;

public class MessageReply extends Message {
    private ErrorCode error;
    private boolean canceled;

    public ErrorCode getError() {
        return error;
    }

    public void setError(ErrorCode error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public void setCanceled(ErrorCode error) {
        this.canceled = true;
        this.error = error;
    }

    @SuppressWarnings("unchecked")
    public <T extends MessageReply> T castReply() {
        return (T) this;
    }
}
