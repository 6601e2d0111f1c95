/*
 * Reply to APISetSecurityMachineKeyMsg, created with the request's id; RestResponse(allTo =
 * "inventories") makes the machine list the whole response body.
 */
package org.fenlario.crypto.securitymachine.api.securitymachine;

import java.util.List;

import org.fenlario.header.message.APIEvent;
import org.fenlario.header.rest.RestResponse;
import org.fenlario.header.securitymachine.SecurityMachineInventory;

/**
 * inventories lists the machines that do not hold the key.
 */
@RestResponse(allTo = "inventories")
public class APISetSecurityMachineKeyEvent extends APIEvent {
    /**
     * An empty list means no machine was reported, which is what the base pool's
     * setTokenForSecretResourcePool yields.
     */
    private List<SecurityMachineInventory> inventories;

    public APISetSecurityMachineKeyEvent() {
    }

    public APISetSecurityMachineKeyEvent(String apiId) {
        super(apiId);
    }

    public List<SecurityMachineInventory> getInventories() {
        return inventories;
    }

    public void setInventories(List<SecurityMachineInventory> inventories) {
        this.inventories = inventories;
    }
}
