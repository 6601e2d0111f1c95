// Stand-in for the platform's disk spec of a VM being built.
package org.fenlario.header.vm;

public class DiskAO {
    private boolean volumeBackupTemplate;
    private String templateUuid;
    private Boolean encrypted;

    public boolean isVolumeBackupTemplate() {
        return volumeBackupTemplate;
    }

    public void setVolumeBackupTemplate(boolean volumeBackupTemplate) {
        this.volumeBackupTemplate = volumeBackupTemplate;
    }

    public String getTemplateUuid() {
        return templateUuid;
    }

    public void setTemplateUuid(String templateUuid) {
        this.templateUuid = templateUuid;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }
}
