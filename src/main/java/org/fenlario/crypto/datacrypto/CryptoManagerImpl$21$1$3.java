/*
 * This flow step, named start-encrypt-audits-integrity, cannot be rolled back. It looks up the
 * integrity-verification factory registered under the simple class name of AuditsVO. It then runs
 * verification with the audits-integrity date from the request, and the step ends through the
 * completion in CryptoManagerImpl$21$1$3$1.
 */
package org.fenlario.crypto.datacrypto;

import java.util.Map;

import org.fenlario.crypto.datacrypto.header.StartDataProtectionMsg;
import org.fenlario.header.core.AsyncBackup;
import org.fenlario.header.core.encrypt.IntegrityVerificationResourceFactory;
import org.fenlario.header.core.workflow.FlowTrigger;
import org.fenlario.header.core.workflow.NoRollbackFlow;
import org.fenlario.zwatch.migratedb.AuditsVO;

class CryptoManagerImpl$21$1$3 extends NoRollbackFlow {

    String __name__ = "start-encrypt-audits-integrity";
    final CryptoManagerImpl$21$1 outer;
    private final StartDataProtectionMsg msg;

    CryptoManagerImpl$21$1$3(CryptoManagerImpl$21$1 outer, StartDataProtectionMsg msg) {
        this.outer = outer;
        this.msg = msg;
        super();
    }

    @Override
    public void run(FlowTrigger trigger, Map data) {
        IntegrityVerificationResourceFactory factory = CryptoManagerImpl$21._access$0(outer.this$1).integrityResourceFactory.get(AuditsVO.class.getSimpleName());
        // Success of the completion advances the flow, and failure fails it. A verification error
        // therefore stops the flow at this step.
        factory.doIntegrityVerification(msg.getAuditsIntegrityDate(), new CryptoManagerImpl$21$1$3$1(this, msg, new AsyncBackup[0], trigger));
    }
}
