// Stand-in for the platform's request to check that a volume's backups can be converted to a new encryption state.
package org.fenlario.header.volume;

import org.fenlario.header.message.NeedReplyMessage;

public class ValidateVolumeBackupEncryptionConversionMsg extends NeedReplyMessage {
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
