/*
 * Update request naming one key provider by uuid, with an optional name and description.
 * NkpKeyProviderFactory.updateKeyProvider casts its message to this type and applies each field
 * only when it is non-null.
 */
package org.fenlario.crypto.keyprovider.nkp.api;

import org.fenlario.crypto.keyprovider.KeyProviderMessage;
import org.fenlario.header.keyprovider.KeyProviderVO;
import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;

public class APIUpdateNkpMsg extends APIMessage implements KeyProviderMessage {
    @APIParam(resourceType = KeyProviderVO.class)
    private String uuid;
    /**
     * Limits of 255 and 2048 characters apply to name and description when they are given.
     */
    @APIParam(required = false, maxLength = 255)
    private String name;
    @APIParam(required = false, maxLength = 2048)
    private String description;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
