/*
 * API request to start data protection, naming the encryption type as an unchecked string;
 * StartDataConfidentialityMsg has a matching encryptType field.
 */
package org.fenlario.crypto.datacrypto.api;

import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;

public class APIStartDataProtectionMsg extends APIMessage {
    @APIParam
    private String encryptType;

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }
}
