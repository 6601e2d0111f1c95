/*
 * Abstract base for API requests that create a key provider, holding the name and description
 * every provider type shares.
 */
package org.fenlario.crypto.keyprovider.api;

import org.fenlario.header.message.APIMessage;
import org.fenlario.header.message.APIParam;

public abstract class APICreateKeyProviderMsg extends APIMessage {
    /**
     * The name is required and at most 255 characters; the description is optional and at most
     * 2048.
     */
    @APIParam(maxLength = 255)
    private String name;
    @APIParam(required = false, maxLength = 2048)
    private String description;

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
