/*
 * Event listing one KeyProviderInventory per restored provider, in backup order when built from
 * restore; the list is null until setInventories is called.
 */
package org.fenlario.crypto.keyprovider.nkp.api;

import java.util.List;
import org.fenlario.header.keyprovider.KeyProviderInventory;
import org.fenlario.header.message.APIEvent;

public class APIRestoreNkpEvent extends APIEvent {
    private List<KeyProviderInventory> inventories;

    public APIRestoreNkpEvent() {
    }

    public APIRestoreNkpEvent(String apiId) {
        super(apiId);
    }

    public List<KeyProviderInventory> getInventories() {
        return inventories;
    }

    public void setInventories(List<KeyProviderInventory> inventories) {
        this.inventories = inventories;
    }
}
