// Stand-in for the image-store backup storage's answer to an NBD export: where the chain is served and the session to clean up.
package org.fenlario.storage.backup.imagestore;

import java.util.List;

import org.fenlario.header.message.MessageReply;

public class ExportImageNbdChainReply extends MessageReply {
    public String backupStorageHostname;
    public int backupStorageNbdPort;
    public List<String> backupStorageNbdExportNames;
    public String backupStorageInstallPath;
    public String sessionId;

    public String getHostname() {
        return backupStorageHostname;
    }

    public int getPort() {
        return backupStorageNbdPort;
    }

    public List<String> getExportNames() {
        return backupStorageNbdExportNames;
    }

    public String getSessionId() {
        return sessionId;
    }
}
