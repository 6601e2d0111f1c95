/*
 * Event whose inventory field carries one KeyProviderInventory and is null until setInventory is
 * called; the apiId constructor hands the id to APIEvent, and the no-argument constructor leaves
 * it unset.
 */
package org.fenlario.crypto.keyprovider.kms.api;

import org.fenlario.header.keyprovider.KeyProviderInventory;
import org.fenlario.header.message.APIEvent;

public class APIUploadKmsClientIdentityEvent extends APIEvent {
    private KeyProviderInventory inventory;

    public APIUploadKmsClientIdentityEvent() {
    }

    public APIUploadKmsClientIdentityEvent(String apiId) {
        super(apiId);
    }

    public KeyProviderInventory getInventory() {
        return inventory;
    }

    public void setInventory(KeyProviderInventory inventory) {
        this.inventory = inventory;
    }
}
