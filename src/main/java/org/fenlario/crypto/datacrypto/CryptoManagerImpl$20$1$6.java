/*
 * Workflow step named start-encrypt-column-integrity that runs integrity verification for
 * encrypted columns. It fetches the factory registered for EncryptColumn and hands it a completion
 * bound to the flow trigger. The flow moves on only when that completion reports success or
 * failure.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.encrypt.EncryptColumn;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;

class CryptoManagerImpl$20$1$6 extends NoRollbackFlow {
    String __name__ = "start-encrypt-column-integrity";
    final CryptoManagerImpl$20$1 this$2;
    private final StartDataProtectionMsg msg;

    CryptoManagerImpl$20$1$6(CryptoManagerImpl$20$1 outer, StartDataProtectionMsg msg) {
        this.this$2 = outer;
        this.msg = msg;
        super();
    }

    public void run(FlowTrigger trigger, Map data) {

        // The key comes from the simple class name "EncryptColumn", so a rename of that class
        // changes which factory is used.
        IntegrityVerificationResourceFactory factory = this$2.this$1.this$0.integrityResourceFactory.get(EncryptColumn.class.getSimpleName());
        factory.doIntegrityVerification(null,
                new CryptoManagerImpl$20$1$6$1(this, msg, new AsyncBackup[0], trigger));
    }
}
