/*
 * Reply to an attach request, returning the attached certificate's inventory.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.MessageReply;

public class AttachCCSCertificateToUserReply extends MessageReply {
    private CCSCertificateInventory inventory;

    public CCSCertificateInventory getInventory() {
        return inventory;
    }

    public void setInventory(CCSCertificateInventory inventory) {
        this.inventory = inventory;
    }
}
