/*
 * Is a reply-expecting request that names a primary storage, a host, an install path and a
 * resource. getPrimaryStorageUuid fulfils the PrimaryStorageMessage contract, so the primary
 * storage uuid is what ties the message to one storage.
 */
package org.fenlario.crypto.datacrypto.header;

import org.fenlario.header.message.NeedReplyMessage;
import org.fenlario.header.storage.primary.PrimaryStorageMessage;

public class GetImageHashValueMsg extends NeedReplyMessage implements PrimaryStorageMessage {
    /**
     * Each field is set by the sender through its setter. Nothing is checked here, so a null uuid
     * or path passes through unchanged.
     */
    private String primaryStorageUuid;
    private String hostUuid;
    private String installPath;
    private String resourceUuid;
    private String resourceType;

    @Override
    public String getPrimaryStorageUuid() {
        return primaryStorageUuid;
    }

    public void setPrimaryStorageUuid(String primaryStorageUuid) {
        this.primaryStorageUuid = primaryStorageUuid;
    }

    public String getHostUuid() {
        return hostUuid;
    }

    public void setHostUuid(String hostUuid) {
        this.hostUuid = hostUuid;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public String getResourceUuid() {
        return resourceUuid;
    }

    public void setResourceUuid(String resourceUuid) {
        this.resourceUuid = resourceUuid;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }
}
