/*
 * One no-rollback workflow step that starts data confidentiality by sending a message on the bus
 * and leaving the flow's next move to the reply callback.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.crypto.datacrypto.header.StartDataConfidentialityMsg;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class CryptoManagerImpl$20$1$2 extends NoRollbackFlow {
    String __name__ = "start-encrypted-confidentiality";

    public void run(FlowTrigger trigger, Map data) {
        StartDataConfidentialityMsg msg = new StartDataConfidentialityMsg();
        // Only the encrypt type is copied from the stored protection message into the new
        // confidentiality message.
        msg.setEncryptType(this.msg.getEncryptType());
        // The message is addressed to the local "crypto" service before it is sent.
        outer.this$1.this$0.bus.makeLocalServiceId(msg, "crypto");
        outer.this$1.this$0.bus.send(msg, new CryptoManagerImpl$20$1$2$1(this, trigger, new AsyncBackup[0], trigger));
    }

    final CryptoManagerImpl$20$1 outer;
    private final org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg msg;

    CryptoManagerImpl$20$1$2(CryptoManagerImpl$20$1 outer, StartDataProtectionMsg msg) {
        this.outer = outer;
        this.msg = msg;
    }
}
