/*
 * Reply to a pool create request, holding the new pool's inventory; RestResponse(allTo =
 * "inventory") maps the whole response body onto that field.
 */
package org.fenlario.crypto.securitymachine.api.secretresourcepool;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;

@RestResponse(allTo = "inventory")
public class APICreateSecretResourcePoolEvent extends APIEvent {
    private SecretResourcePoolInventory inventory;

    public APICreateSecretResourcePoolEvent() {
    }

    /**
     * Binds the reply to the create request through its API id.
     */
    public APICreateSecretResourcePoolEvent(String apiId) {
        super(apiId);
    }

    public SecretResourcePoolInventory getInventory() {
        return inventory;
    }

    public void setInventory(SecretResourcePoolInventory inventory) {
        this.inventory = inventory;
    }
}
