// Stand-in for the platform's API message that arrived with an encrypted parameter.
package org.fenlario.encrypt;

import org.fenlario.header.message.APIMessage;

public class EncryptedMessageBundle {
    private final APIMessage apiMessage;

    public EncryptedMessageBundle(APIMessage apiMessage) {
        this.apiMessage = apiMessage;
    }

    public APIMessage getApiMessage() {
        return apiMessage;
    }
}
