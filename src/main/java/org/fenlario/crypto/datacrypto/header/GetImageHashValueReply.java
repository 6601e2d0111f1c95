/*
 * Reply carrying one hash value as a string; it stays null unless the handler sets it.
 */
package org.fenlario.crypto.datacrypto.header;

import org.fenlario.header.message.MessageReply;

public class GetImageHashValueReply extends MessageReply {
    private String hashValue;

    public String getHashValue() {
        return hashValue;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }
}
