// Stand-in for the platform's reply carrying an image's integrity data.
package org.fenlario.header.image;

import org.fenlario.header.message.MessageReply;

public class GetImageEncryptedReply extends MessageReply {
    private String encryptedResults;

    public String getEncryptedResults() {
        return encryptedResults;
    }

    public void setEncryptedResults(String encryptedResults) {
        this.encryptedResults = encryptedResults;
    }
}
