// Stand-in for the platform's API asking which fields are encrypted (SM4) or signed (HMAC).
package org.fenlario.header.core.encrypt;

import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.APISyncCallMessage;

public class APIGetEncryptedFieldMsg extends APISyncCallMessage {
    @APIParam(required = false)
    private String encryptedType;

    public String getEncryptedType() {
        return encryptedType;
    }

    public void setEncryptedType(String encryptedType) {
        this.encryptedType = encryptedType;
    }
}
