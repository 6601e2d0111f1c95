/*
 * Names one key provider by uuid, declared as a KeyProviderVO resource; getKeyProviderUuid returns
 * the same uuid through KeyProviderMessage.
 */
package org.fenlario.crypto.keyprovider.nkp.api;

import org.fenlario.crypto.keyprovider.KeyProviderMessage;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;

public class APIBackupNkpMsg extends APIMessage implements KeyProviderMessage {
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
