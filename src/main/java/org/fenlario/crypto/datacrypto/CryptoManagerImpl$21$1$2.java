/*
 * This flow step, named start-encrypted-confidentiality, cannot be rolled back. It builds a
 * StartDataConfidentialityMsg that carries the encrypt type from the request and routes it to the
 * local crypto service. It then sends the message and leaves it to the callback in
 * CryptoManagerImpl$21$1$2$1 to advance or fail the flow.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.crypto.datacrypto.header.StartDataConfidentialityMsg;
import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class CryptoManagerImpl$21$1$2 extends NoRollbackFlow {

    String __name__ = "start-encrypted-confidentiality";
    final CryptoManagerImpl$21$1 outer;
    private final StartDataProtectionMsg msg;

    CryptoManagerImpl$21$1$2(CryptoManagerImpl$21$1 outer, StartDataProtectionMsg msg) {
        this.outer = outer;
        this.msg = msg;
        super();
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        StartDataConfidentialityMsg startConfidentialityMsg = new StartDataConfidentialityMsg();
        startConfidentialityMsg.setEncryptType(msg.getEncryptType());
        // The message is routed to the local service id crypto before it is sent.
        CryptoManagerImpl$21._access$0(outer.this$1).bus.makeLocalServiceId(startConfidentialityMsg, "crypto");
        // The trigger is given to the callback, so only the bus reply ends this step.
        CryptoManagerImpl$21._access$0(outer.this$1).bus.send(startConfidentialityMsg, new CryptoManagerImpl$21$1$2$1(this, trigger, new AsyncBackup[0], trigger));
    }
}
