/*
 * Reply to a machine enable or disable request, carrying the machine's inventory;
 * RestResponse(allTo = "inventory") maps the whole body onto it.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

@RestResponse(allTo = "inventory")
public class APIChangeSecurityMachineStateEvent extends APIEvent {
    private SecurityMachineInventory inventory;

    public APIChangeSecurityMachineStateEvent() {
    }

    /**
     * Ties the reply to the request by its API id.
     */
    public APIChangeSecurityMachineStateEvent(String apiId) {
        super(apiId);
    }

    public SecurityMachineInventory getInventory() {
        return inventory;
    }

    public void setInventory(SecurityMachineInventory inventory) {
        this.inventory = inventory;
    }
}
