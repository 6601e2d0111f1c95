/*
 * Event whose inventory field carries one KeyProviderInventory and stays null until set; the apiId
 * constructor passes the id to APIEvent, and the no-argument constructor leaves it unset.
 */
package org.fenlario.crypto.keyprovider.kms.api;

import org.fenlario.header.keyprovider.KeyProviderInventory;
import org.fenlario.header.message.APIEvent;

public class APIUpdateKmsEvent extends APIEvent {
    private KeyProviderInventory inventory;

    public APIUpdateKmsEvent() {
    }

    public APIUpdateKmsEvent(String apiId) {
        super(apiId);
    }

    public KeyProviderInventory getInventory() {
        return inventory;
    }

    public void setInventory(KeyProviderInventory inventory) {
        this.inventory = inventory;
    }
}
