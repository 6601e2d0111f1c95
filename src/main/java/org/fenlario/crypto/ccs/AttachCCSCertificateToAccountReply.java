/*
 * Internal reply holding a CCSCertificateInventory, which is null until setInventory is called.
 */
package org.fenlario.crypto.ccs;

import org.fenlario.header.message.MessageReply;

public class AttachCCSCertificateToAccountReply extends MessageReply {

    private CCSCertificateInventory inventory;

    public CCSCertificateInventory getInventory() {
        return inventory;
    }

    public void setInventory(CCSCertificateInventory inventory) {
        this.inventory = inventory;
    }
}
