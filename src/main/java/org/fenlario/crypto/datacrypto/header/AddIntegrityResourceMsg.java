/*
 * Request message that expects a reply and carries a resource type string and an integer day
 * range; both fields are plain holders that are null until set.
 */
package org.fenlario.crypto.datacrypto.header;

import org.fenlario.header.message.NeedReplyMessage;

public class AddIntegrityResourceMsg extends NeedReplyMessage {
    private String resourceType;
    /**
     * Boxed Integer, so it can stay null, and the setter does no range check.
     */
    private Integer integrityResourceDataRangeInDays;

    public Integer getIntegrityResourceDataRangeInDays() {
        return integrityResourceDataRangeInDays;
    }

    public void setIntegrityResourceDataRangeInDays(Integer integrityResourceDataRangeInDays) {
        this.integrityResourceDataRangeInDays = integrityResourceDataRangeInDays;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }
}
