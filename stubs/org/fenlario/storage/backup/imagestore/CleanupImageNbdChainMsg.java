// Stand-in for the image-store backup storage's request to close an NBD export session.
package org.fenlario.storage.backup.imagestore;

import org.fenlario.header.message.NeedReplyMessage;

public class CleanupImageNbdChainMsg extends NeedReplyMessage {
    private String backupStorageUuid;
    private String sessionId;

    public void setBackupStorageUuid(String backupStorageUuid) {
        this.backupStorageUuid = backupStorageUuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
