/*
 * Workflow step that runs integrity verification for audit records. run looks up the factory
 * registered under AuditsVO's simple class name and passes it the message's audits integrity date.
 * It also hands the factory a completion that moves the flow on or fails it.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.zwatch.migratedb.AuditsVO;

class CryptoManagerImpl$20$1$3 extends NoRollbackFlow {
    String __name__ = "start-encrypt-audits-integrity";

    public void run(FlowTrigger trigger, Map data) {
        IntegrityVerificationResourceFactory factory = outer.this$1.this$0.integrityResourceFactory.get(AuditsVO.class.getSimpleName());
        // The stored protection message is also passed as the completion's async backup, with an
        // empty destination array.
        factory.doIntegrityVerification(msg.getAuditsIntegrityDate(), new CryptoManagerImpl$20$1$3$1(this, msg, new AsyncBackup[0], trigger));
    }

    final CryptoManagerImpl$20$1 outer;
    private final org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg msg;

    CryptoManagerImpl$20$1$3(CryptoManagerImpl$20$1 outer, StartDataProtectionMsg msg) {
        this.outer = outer;
        this.msg = msg;
    }
}
