/*
 * Reply to a key-provider query, holding the matching providers as KeyProviderInventory entries;
 * the list is null until set.
 */
package org.fenlario.crypto.keyprovider.api;

import java.util.List;

import org.fenlario.header.keyprovider.KeyProviderInventory;
import org.fenlario.header.query.APIQueryReply;

public class APIQueryKeyProviderReply extends APIQueryReply {
    private List<KeyProviderInventory> inventories;

    public List<KeyProviderInventory> getInventories() {
        return inventories;
    }

    public void setInventories(List<KeyProviderInventory> inventories) {
        this.inventories = inventories;
    }
}
