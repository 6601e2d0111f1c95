package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.fenlario.header.message.MessageReply;
import org.fenlario.header.rest.RestResponse;

/**
 * publicKey is null when no auth login pool is set or its key cannot be read.
 */
@RestResponse(allTo = "publicKey")
public class APIGetSignatureServerEncryptPublicKeyReply extends MessageReply {
    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
