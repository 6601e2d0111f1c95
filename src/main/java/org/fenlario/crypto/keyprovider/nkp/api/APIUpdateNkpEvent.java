/*
 * Event whose inventory field holds one KeyProviderInventory, null until set; the apiId
 * constructor passes the id to APIEvent, and the no-argument one leaves it unset.
 */
package org.fenlario.crypto.keyprovider.nkp.api;

import org.fenlario.header.keyprovider.KeyProviderInventory;
import org.fenlario.header.message.APIEvent;

public class APIUpdateNkpEvent extends APIEvent {
    private KeyProviderInventory inventory;

    public APIUpdateNkpEvent() {
    }

    public APIUpdateNkpEvent(String apiId) {
        super(apiId);
    }

    public KeyProviderInventory getInventory() {
        return inventory;
    }

    public void setInventory(KeyProviderInventory inventory) {
        this.inventory = inventory;
    }
}
