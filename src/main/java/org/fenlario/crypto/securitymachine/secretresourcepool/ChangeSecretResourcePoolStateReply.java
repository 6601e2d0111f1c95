/*
 * Message reply carrying a SecretResourcePoolInventory; the field stays null until setInventory is
 * called, and getInventory returns it as stored.
 */
package org.fenlario.crypto.securitymachine.secretresourcepool;

import org.fenlario.header.message.MessageReply;
import org.fenlario.header.securitymachine.SecretResourcePoolInventory;

public class ChangeSecretResourcePoolStateReply extends MessageReply {
    private SecretResourcePoolInventory inventory;

    public SecretResourcePoolInventory getInventory() {
        return inventory;
    }

    public void setInventory(SecretResourcePoolInventory inventory) {
        this.inventory = inventory;
    }
}
