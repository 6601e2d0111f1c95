// Stand-in for the platform's answer to APIUpdateGlobalConfigMsg: the config's inventory after the update.
package org.fenlario.core.config;

import org.fenlario.header.message.APIEvent;

public class APIUpdateGlobalConfigEvent extends APIEvent {
    private GlobalConfigInventory inventory;

    public APIUpdateGlobalConfigEvent(String apiId) {
        super(apiId);
    }

    public GlobalConfigInventory getInventory() {
        return inventory;
    }

    public void setInventory(GlobalConfigInventory inventory) {
        this.inventory = inventory;
    }
}
