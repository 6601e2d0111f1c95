/*
 * Reply to a state update. It carries a certificate inventory that the handler sets.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.MessageReply;

public class UpdateCCSCertificateAccountStateReply extends MessageReply {
    private CCSCertificateInventory inventory;

    public CCSCertificateInventory getInventory() {
        return inventory;
    }

    public void setInventory(CCSCertificateInventory inventory) {
        this.inventory = inventory;
    }
}
