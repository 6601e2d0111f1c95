/*
 * Internal reply-expecting message carrying only an encryption type string, unchecked, like
 * APIStartDataProtectionMsg's encryptType.
 */
package org.fenlario.crypto.datacrypto.header;

import org.fenlario.header.message.NeedReplyMessage;

public class StartDataConfidentialityMsg extends NeedReplyMessage {
    private String encryptType;

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }
}
