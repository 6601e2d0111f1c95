/*
 * Request message that expects a reply, holding an encryption type as a string and an integer date
 * value; neither setter checks what it is given.
 */
package org.fenlario.crypto.datacrypto.header;

import org.fenlario.header.message.NeedReplyMessage;

public class StartDataProtectionMsg extends NeedReplyMessage {
    private String encryptType;
    private Integer auditsIntegrityDate;

    public Integer getAuditsIntegrityDate() {
        return auditsIntegrityDate;
    }

    public void setAuditsIntegrityDate(Integer auditsIntegrityDate) {
        this.auditsIntegrityDate = auditsIntegrityDate;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }
}
