// Stand-in for the platform's request to convert a volume's backups to a new encryption state.
package org.fenlario.header.volume;

import org.fenlario.header.message.NeedReplyMessage;

public class ConvertVolumeBackupEncryptionMsg extends NeedReplyMessage {
    private VolumeInventory volume;
    private boolean targetEncrypted;

    public VolumeInventory getVolume() {
        return volume;
    }

    public void setVolume(VolumeInventory volume) {
        this.volume = volume;
    }

    public boolean isTargetEncrypted() {
        return targetEncrypted;
    }

    public void setTargetEncrypted(boolean targetEncrypted) {
        this.targetEncrypted = targetEncrypted;
    }
}
