// Stand-in for the platform's reply carrying a snapshot's integrity data.
package org.fenlario.header.storage.snapshot;

import org.fenlario.header.message.MessageReply;

public class GetVolumeSnapshotEncryptedReply extends MessageReply {
    private String encryptedResult;

    public String getEncryptedResult() {
        return encryptedResult;
    }

    public void setEncryptedResult(String encryptedResult) {
        this.encryptedResult = encryptedResult;
    }
}
