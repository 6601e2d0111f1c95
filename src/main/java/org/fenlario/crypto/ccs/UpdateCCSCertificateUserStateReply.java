/*
 * Reply to a user-state update, returning the affected certificate's inventory.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.MessageReply;

public class UpdateCCSCertificateUserStateReply extends MessageReply {
    private CCSCertificateInventory inventory;

    public CCSCertificateInventory getInventory() {
        return inventory;
    }

    public void setInventory(CCSCertificateInventory inventory) {
        this.inventory = inventory;
    }
}
