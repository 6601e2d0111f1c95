// Stand-in for the platform's request to rewrite the backup storage metadata of some volume backups.
package org.fenlario.header.volume;

import java.util.List;

import org.fenlario.header.message.NeedReplyMessage;

public class RefreshVolumeBackupMetadataMsg extends NeedReplyMessage {
    private List<String> backupUuids;

    public List<String> getBackupUuids() {
        return backupUuids;
    }

    public void setBackupUuids(List<String> backupUuids) {
        this.backupUuids = backupUuids;
    }
}
