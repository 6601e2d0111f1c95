/*
 * Synchronous call that names one key provider by uuid; getKeyProviderUuid hands that same uuid
 * out through KeyProviderMessage.
 */
package org.fenlario.crypto.keyprovider.kms.api;

import org.fenlario.crypto.keyprovider.KeyProviderMessage;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.message.APIParam;
import org.fenlario.header.message.APISyncCallMessage;

public class APIGetKmsServerCertFromKmsMsg extends APISyncCallMessage implements KeyProviderMessage {
    /**
     * Declared as a resource of type KeyProviderVO.
     */
    @APIParam(resourceType = KeyProviderVO.class)
    private String uuid;

    @Override
    public String getKeyProviderUuid() {
        return uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
