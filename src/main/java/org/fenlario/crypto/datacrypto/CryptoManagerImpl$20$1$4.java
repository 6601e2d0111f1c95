/*
 * Workflow step that verifies the integrity of the zstack.properties resource. It uses the factory
 * registered under that exact key and a completion that forwards the result to the flow trigger.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class CryptoManagerImpl$20$1$4 extends NoRollbackFlow {
    String __name__ = "start-zstack.properties-integrity";

    public void run(FlowTrigger trigger, Map data) {
        // operating zstack.properties
        IntegrityVerificationResourceFactory factory = outer.this$1.this$0.integrityResourceFactory.get("zstack.properties");
        // Unlike the audits step, no date is passed here, so the first argument is null. The
        // protection message is given as the completion's async backup.
        factory.doIntegrityVerification(null, new CryptoManagerImpl$20$1$4$1(this, msg, new AsyncBackup[0], trigger));
    }

    final CryptoManagerImpl$20$1 outer;
    private final org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg msg;

    CryptoManagerImpl$20$1$4(CryptoManagerImpl$20$1 outer, StartDataProtectionMsg msg) {
        this.outer = outer;
        this.msg = msg;
    }
}
