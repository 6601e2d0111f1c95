// Stand-in for the platform's reply listing encrypted fields as JSON strings.
package org.fenlario.header.core.encrypt;

import java.util.List;

import org.fenlario.header.message.MessageReply;

public class APIGetEncryptedFieldReply extends MessageReply {
    private List<String> encryptedFields;

    public List<String> getEncryptedFields() {
        return encryptedFields;
    }

    public void setEncryptedFields(List<String> encryptedFields) {
        this.encryptedFields = encryptedFields;
    }
}
