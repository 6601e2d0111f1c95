// Stand-in for the platform's VM inventory.
package org.fenlario.header.vm;

import java.sql.Timestamp;

public class VmInstanceInventory {
    private String uuid;
    private Boolean vmEncryption;
    private Boolean hasEncryptionResource;
    private Timestamp keyLastOpDate;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Boolean getVmEncryption() {
        return vmEncryption;
    }

    public void setVmEncryption(Boolean vmEncryption) {
        this.vmEncryption = vmEncryption;
    }

    public Boolean getHasEncryptionResource() {
        return hasEncryptionResource;
    }

    public void setHasEncryptionResource(Boolean hasEncryptionResource) {
        this.hasEncryptionResource = hasEncryptionResource;
    }

    public Timestamp getKeyLastOpDate() {
        return keyLastOpDate;
    }

    public void setKeyLastOpDate(Timestamp keyLastOpDate) {
        this.keyLastOpDate = keyLastOpDate;
    }
}
