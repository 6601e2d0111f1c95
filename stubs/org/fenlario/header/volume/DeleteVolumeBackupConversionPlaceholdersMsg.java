// Stand-in for the platform's request to drop the placeholder backups of an abandoned conversion.
package org.fenlario.header.volume;

import java.util.List;

import org.fenlario.header.message.NeedReplyMessage;

public class DeleteVolumeBackupConversionPlaceholdersMsg extends NeedReplyMessage {
    private List<String> placeholderBackupUuids;

    public List<String> getPlaceholderBackupUuids() {
        return placeholderBackupUuids;
    }

    public void setPlaceholderBackupUuids(List<String> placeholderBackupUuids) {
        this.placeholderBackupUuids = placeholderBackupUuids;
    }
}
