// Stand-in for the platform's volume backup inventory.
package org.fenlario.header.storage.backup;

import java.sql.Timestamp;

public class VolumeBackupInventory {
    private String uuid;
    private Boolean encrypted;
    private Timestamp keyLastOpDate;

    public String getUuid() {
        return uuid;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setKeyLastOpDate(Timestamp keyLastOpDate) {
        this.keyLastOpDate = keyLastOpDate;
    }
}
