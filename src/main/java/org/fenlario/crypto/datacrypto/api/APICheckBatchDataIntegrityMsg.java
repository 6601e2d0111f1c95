/*
 * Synchronous API call asking for an integrity check over one resource type, named as a plain
 * string.
 */
package org.fenlario.crypto.datacrypto.api;

import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.APISyncCallMessage;

public class APICheckBatchDataIntegrityMsg extends APISyncCallMessage {
    @APIParam
    private String resourceType;

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }
}
