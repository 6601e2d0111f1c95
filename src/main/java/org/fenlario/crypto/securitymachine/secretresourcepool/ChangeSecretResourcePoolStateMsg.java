/*
 * Internal bus form of a pool state change that needs a reply; SecretResourcePoolBase handles it
 * by submitting a ChangeStateTask with thdf.chainSubmit. Nothing here validates the fields, unlike
 * the API message.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.header.message.NeedReplyMessage;

/**
 * stateEvent is a SecretResourcePoolStateEvent name.
 */
public class ChangeSecretResourcePoolStateMsg extends NeedReplyMessage implements SecretResourcePoolMessage {
    private String uuid;
    private String stateEvent;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStateEvent() {
        return stateEvent;
    }

    public void setStateEvent(String stateEvent) {
        this.stateEvent = stateEvent;
    }

    @Override
    public String getSecretResourcePoolUuid() {
        return uuid;
    }
}
